/*
 * Draws a round, clickable button as a filled circle with an optional drawable centred on it, and
 * lets an activity place that button over its own layout. The Builder gathers colour, drawable,
 * gravity and margins, with defaults of white, bottom-end, a 56 dp size and no margins. Its
 * create() makes the view, applies colour and drawable through the view's setters, converts dp
 * values to pixels and adds the view to the activity's content frame.
 */
package com.evravan.android.payalGold.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A round button floating over an activity's content: a filled circle with a drawable in its
 * centre. Made and attached by the Builder.
 */
public class FloatingActionButton extends View {
	/**
	 * Anti-aliased fill paint whose colour is the button colour, so the circle's edge is smooth.
	 */
	private Paint mButtonPaint;
	private Drawable mDrawable;

	public FloatingActionButton(Context context) {
		super(context);
		mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mButtonPaint.setStyle(Paint.Style.FILL);
		setClickable(true);
	}

	public void setFloatingActionButtonColor(int color) {
		mButtonPaint.setColor(color);
		// Redraws so the new colour shows at once.
		invalidate();
	}

	public void setFloatingActionButtonDrawable(Drawable drawable) {
		mDrawable = drawable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is the smaller half-side, so the circle always fits: a 112 by 100 px view
		// gets radius 50 centred at (56, 50).
		canvas.drawCircle(cx, cy, Math.min(cx, cy), mButtonPaint);
		if (mDrawable != null) {
			// The drawable keeps its own size, or half the button when it has none.
			int w = mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : getWidth() / 2;
			int h = mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : getHeight() / 2;
			// Centring example: a 112 px button with a 48 px icon gives left = (112 - 48) / 2 =
			// 32.
			int left = (getWidth() - w) / 2;
			int top = (getHeight() - h) / 2;
			mDrawable.setBounds(left, top, left + w, top + h);
			mDrawable.draw(canvas);
		}
	}

	/**
	 * Builds the button and adds it to the activity's content frame. Size and margins are in dp.
	 */
	public static class Builder {
		private final Activity activity;
		private Drawable drawable;
		private int color = Color.WHITE;
		private int gravity = Gravity.BOTTOM | Gravity.END;
		private int size = 56;
		/**
		 * Unset margins stay 0 dp.
		 */
		private int marginLeft, marginTop, marginRight, marginBottom;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder withDrawable(Drawable drawable) {
			this.drawable = drawable;
			return this;
		}

		public Builder withButtonColor(int color) {
			this.color = color;
			return this;
		}

		public Builder withGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder withMargins(int left, int top, int right, int bottom) {
			marginLeft = left;
			marginTop = top;
			marginRight = right;
			marginBottom = bottom;
			return this;
		}

		public FloatingActionButton create() {
			FloatingActionButton button = new FloatingActionButton(activity);
			button.setFloatingActionButtonColor(color);
			button.setFloatingActionButtonDrawable(drawable);
			// Both sides use the same pixel size, so the view is square: at density 2.0, 56 dp
			// becomes 112 px.
			int px = dp(size);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(px, px, gravity);
			params.setMargins(dp(marginLeft), dp(marginTop), dp(marginRight), dp(marginBottom));
			// The button is added as the last child of the content frame, so it is drawn above the
			// activity's layout, and its FrameLayout params place it by gravity and margins.
			ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
			root.addView(button, params);
			return button;
		}

		private int dp(int value) {
			// Multiplies by the display density; the cast truncates, so 5 dp at density 1.5 (7.5
			// px) becomes 7 px.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					activity.getResources().getDisplayMetrics());
		}
	}
}
