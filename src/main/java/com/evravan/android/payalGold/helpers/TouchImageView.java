package com.evravan.android.payalGold.helpers;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose image fits the view and can be pinched to zoom, from the fitted size up to
 * the maximum zoom, and dragged while zoomed. The image never leaves a gap at an edge it covers.
 */
public class TouchImageView extends ImageView {
	private Matrix matrix;
	private float saveScale = 1f;
	private float minScale = 1f;
	private float maxScale = 3f;
	// Size of the image at zoom 1, fitted into the view.
	private float origWidth, origHeight;
	private PointF last = new PointF();
	private ScaleGestureDetector mScaleDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		matrix = new Matrix();
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		setScaleType(ScaleType.MATRIX);
		fitImage();
	}

	public void setMaxZoom(float x) {
		maxScale = x;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The super constructor may set an image before init has run.
		if (matrix != null) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the image to fit the view, centred, and resets the zoom to 1.
	 */
	private void fitImage() {
		saveScale = 1f;
		matrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
					(float) viewHeight / drawable.getIntrinsicHeight());
			origWidth = scale * drawable.getIntrinsicWidth();
			origHeight = scale * drawable.getIntrinsicHeight();
			matrix.setScale(scale, scale);
			matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
		}
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			// While zoomed in, a drag moves the image instead of the parent pager.
			if (saveScale > minScale && getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScaleDetector.isInProgress() && saveScale > minScale) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				fixTrans();
			}
			last.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The drag goes on from a finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			last.set(event.getX(index), event.getY(index));
			break;
		}
		setImageMatrix(matrix);
		return true;
	}

	/**
	 * Centres the image on an axis it does not fill, and keeps the edges out of view on an axis
	 * it overfills.
	 */
	private void fixTrans() {
		float[] m = new float[9];
		matrix.getValues(m);
		float dx = fixTrans(m[Matrix.MTRANS_X], getWidth(), origWidth * saveScale);
		float dy = fixTrans(m[Matrix.MTRANS_Y], getHeight(), origHeight * saveScale);
		matrix.postTranslate(dx, dy);
	}

	private float fixTrans(float trans, float viewSize, float contentSize) {
		if (contentSize <= viewSize) {
			return (viewSize - contentSize) / 2 - trans;
		}
		if (trans > 0) {
			return -trans;
		}
		if (trans < viewSize - contentSize) {
			return viewSize - contentSize - trans;
		}
		return 0;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float factor = detector.getScaleFactor();
			float newScale = saveScale * factor;
			if (newScale > maxScale) {
				factor = maxScale / saveScale;
			} else if (newScale < minScale) {
				factor = minScale / saveScale;
			}
			saveScale *= factor;
			matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			fixTrans();
			setImageMatrix(matrix);
			return true;
		}
	}
}
