package com.evravan.android.payalGold.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;

import com.evravan.android.payalGold.R;

/**
 * Draws the cart count on the ic_badge layer of the cart menu icon.
 */
public class Utils {

	/**
	 * Puts a badge with count into the icon's ic_badge layer; a count of 0 draws nothing.
	 */
	public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
		BadgeDrawable badge = new BadgeDrawable(context);
		badge.setCount(count);
		icon.mutate();
		icon.setDrawableByLayerId(R.id.ic_badge, badge);
	}

	/**
	 * A filled circle in the top right corner of its bounds with the count in it.
	 */
	static class BadgeDrawable extends Drawable {
		private Paint mBadgePaint;
		private Paint mTextPaint;
		private Rect mTxtRect = new Rect();
		private String mCount = "";
		private boolean mWillDraw = false;

		public BadgeDrawable(Context context) {
			mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBadgePaint.setColor(Color.RED);
			mBadgePaint.setStyle(Paint.Style.FILL);

			mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mTextPaint.setColor(Color.WHITE);
			mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
					context.getResources().getDisplayMetrics()));
			mTextPaint.setTextAlign(Paint.Align.CENTER);
		}

		public void setCount(int count) {
			mCount = Integer.toString(count);
			mWillDraw = count > 0;
			invalidateSelf();
		}

		@Override
		public void draw(Canvas canvas) {
			if (!mWillDraw) {
				return;
			}
			Rect bounds = getBounds();
			float radius = Math.min(bounds.width(), bounds.height()) / 4f;
			float centerX = bounds.right - radius;
			float centerY = bounds.top + radius;
			canvas.drawCircle(centerX, centerY, radius, mBadgePaint);

			// The text is centred on the circle through its measured height.
			mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTxtRect);
			canvas.drawText(mCount, centerX, centerY + mTxtRect.height() / 2f, mTextPaint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
