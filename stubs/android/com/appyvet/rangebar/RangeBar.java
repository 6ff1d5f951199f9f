/*
 * Stand-in for the RangeBar library (com.appyvet.rangebar, material range bar), which no registry
 * here serves. A bar of ticks from tickStart to tickEnd by tickInterval (the last tick is tickEnd
 * itself) with two thumbs that sit on ticks. A touch moves the nearer thumb to the nearest tick; a new
 * tick range puts the thumbs back on the first and last tick. Every change of the thumbs is reported to
 * the OnRangeBarChangeListener with their indices and values, each value a plain decimal string
 * ("1.5", "12").
 */
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RangeBar extends View {

	public interface OnRangeBarChangeListener {
		void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
				String leftPinValue, String rightPinValue);
	}

	private float tickStart = 0, tickEnd = 5, tickInterval = 1;
	private int leftIndex, rightIndex;
	private boolean movingLeft;
	private OnRangeBarChangeListener listener;
	private final float radius;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint connectingLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeBar(Context context) {
		this(context, null);
	}

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 8 * density;
		barPaint.setColor(Color.LTGRAY);
		barPaint.setStrokeWidth(2 * density);
		connectingLinePaint.setColor(Color.DKGRAY);
		connectingLinePaint.setStrokeWidth(4 * density);
		selectorPaint.setColor(Color.DKGRAY);
		pinPaint.setColor(Color.DKGRAY);
		pinPaint.setTextSize(12 * density);
		pinPaint.setTextAlign(Paint.Align.CENTER);
		rightIndex = getTickCount() - 1;
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		this.listener = listener;
	}

	public void setConnectingLineColor(int color) {
		connectingLinePaint.setColor(color);
		invalidate();
	}

	/** The colour of the value shown above each thumb. */
	public void setPinColor(int color) {
		pinPaint.setColor(color);
		invalidate();
	}

	/** The colour of the thumbs. */
	public void setSelectorColor(int color) {
		selectorPaint.setColor(color);
		invalidate();
	}

	public void setTickStart(float tickStart) {
		if (tickStart != this.tickStart) {
			this.tickStart = tickStart;
			resetPins();
		}
	}

	public void setTickEnd(float tickEnd) {
		if (tickEnd != this.tickEnd) {
			this.tickEnd = tickEnd;
			resetPins();
		}
	}

	public void setTickInterval(float tickInterval) {
		if (tickInterval <= 0) {
			throw new IllegalArgumentException("tickInterval must be above zero: " + tickInterval);
		}
		if (tickInterval != this.tickInterval) {
			this.tickInterval = tickInterval;
			resetPins();
		}
	}

	/** Puts the thumbs on the given ticks, 0 being the first. */
	public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
		if (leftPinIndex < 0 || leftPinIndex > rightPinIndex || rightPinIndex >= getTickCount()) {
			throw new IllegalArgumentException("Pin indices " + leftPinIndex + ", " + rightPinIndex
					+ " outside 0.." + (getTickCount() - 1));
		}
		setPins(leftPinIndex, rightPinIndex);
	}

	public String getLeftPinValue() {
		return valueAt(leftIndex);
	}

	public String getRightPinValue() {
		return valueAt(rightIndex);
	}

	private static BigDecimal decimal(float f) {
		return new BigDecimal(Float.toString(f));
	}

	private int getTickCount() {
		if (tickEnd <= tickStart) {
			return 1;
		}
		return decimal(tickEnd).subtract(decimal(tickStart))
				.divide(decimal(tickInterval), 0, RoundingMode.CEILING).intValue() + 1;
	}

	private String valueAt(int index) {
		BigDecimal value = decimal(tickStart).add(decimal(tickInterval).multiply(BigDecimal.valueOf(index)));
		return value.min(decimal(tickEnd)).max(decimal(tickStart)).stripTrailingZeros().toPlainString();
	}

	private void resetPins() {
		setPins(0, getTickCount() - 1);
	}

	private void setPins(int left, int right) {
		if (left == leftIndex && right == rightIndex) {
			return;
		}
		leftIndex = left;
		rightIndex = right;
		invalidate();
		if (listener != null) {
			listener.onRangeChangeListener(this, leftIndex, rightIndex, valueAt(leftIndex), valueAt(rightIndex));
		}
	}

	private float barLeft() {
		return getPaddingLeft() + radius;
	}

	private float barWidth() {
		return Math.max(1, getWidth() - getPaddingRight() - radius - barLeft());
	}

	private float xOf(int index) {
		int last = getTickCount() - 1;
		return last == 0 ? barLeft() : barLeft() + barWidth() * index / last;
	}

	private int indexAt(float x) {
		int last = getTickCount() - 1;
		int index = Math.round((x - barLeft()) / barWidth() * last);
		return Math.max(0, Math.min(last, index));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float toLeft = Math.abs(x - xOf(leftIndex)), toRight = Math.abs(x - xOf(rightIndex));
			movingLeft = toLeft < toRight || (toLeft == toRight && x < xOf(leftIndex));
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// the thumb follows from the first touch on
		case MotionEvent.ACTION_MOVE:
			// The thumb jumps from tick to tick while the finger moves, and the listener hears of
			// each jump; in the library the thumb follows the finger freely and snaps to the
			// nearest tick only when released.
			int index = indexAt(x);
			if (movingLeft) {
				setPins(Math.min(index, rightIndex), rightIndex);
			} else {
				setPins(leftIndex, Math.max(index, leftIndex));
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (250 * density), widthMeasureSpec),
				resolveSize((int) (56 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() - getPaddingBottom() - radius * 2;
		float left = xOf(leftIndex), right = xOf(rightIndex);
		// Only the bar, the connecting line, the two thumbs and their values are drawn, with no
		// mark at each tick as the library draws.
		canvas.drawLine(barLeft(), y, barLeft() + barWidth(), y, barPaint);
		canvas.drawLine(left, y, right, y, connectingLinePaint);
		canvas.drawCircle(left, y, radius, selectorPaint);
		canvas.drawCircle(right, y, radius, selectorPaint);
		canvas.drawText(valueAt(leftIndex), left, y - radius * 2, pinPaint);
		canvas.drawText(valueAt(rightIndex), right, y - radius * 2, pinPaint);
	}
}
