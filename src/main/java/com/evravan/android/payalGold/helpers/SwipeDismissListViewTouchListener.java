/*
 * Tracks one touch gesture on a ListView and decides whether it swipes a row away. A down event
 * finds the row under the finger, asks canDismiss, and starts a VelocityTracker only for a row
 * that may go. Move events turn into a swipe once the drag is horizontal enough, sliding and
 * fading that row. Up decides dismissal from distance or fling speed, puts the row view back and
 * reports its position to onDismiss, while cancel just puts it back. The scroll listener from
 * makeScrollListener shares mPaused with onTouch, so both listeners must be installed on the same
 * list.
 */
package com.evravan.android.payalGold.helpers;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a list row sideways to dismiss it. A row dragged past half the list's
 * width, or flung sideways, is dismissed through the callbacks when the finger lifts; any other
 * drag puts the row back.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
	/**
	 * Pixels the finger must travel sideways before a drag counts as a swipe.
	 */
	private int mSlop;
	private int mMinFlingVelocity;
	private int mMaxFlingVelocity;

	private ListView mListView;
	private DismissCallbacks mCallbacks;

	private float mDownX;
	private float mDownY;
	private boolean mSwiping;
	private VelocityTracker mVelocityTracker;
	/**
	 * Adapter position of the touched row, read on down and handed to onDismiss on up.
	 */
	private int mDownPosition;
	private View mDownView;
	private boolean mPaused;

	/**
	 * canDismiss is asked once per down event; onDismiss receives a one-element array from this
	 * listener.
	 */
	public interface DismissCallbacks {
		boolean canDismiss(int position);

		void onDismiss(ListView listView, int[] reverseSortedPositions);
	}

	public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
		ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
		mSlop = vc.getScaledTouchSlop();
		// Sixteen times the platform minimum, so only a fast fling dismisses without a half-width
		// drag; a minimum of 50 px/s would become 800 px/s.
		mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
		mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		mListView = listView;
		mCallbacks = callbacks;
	}

	/**
	 * No swipe starts while the list is being scrolled by touch.
	 */
	public AbsListView.OnScrollListener makeScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				// True only while the user scrolls the list by touch; a fling or idle state clears
				// it.
				mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {
			}
		};
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			if (mPaused) {
				return false;
			}
			// Finds the row under the finger.
			Rect rect = new Rect();
			// List-relative coordinates, matching the children's hit rects, which are in the
			// list's coordinates.
			int x = (int) motionEvent.getX();
			int y = (int) motionEvent.getY();
			mDownView = null;
			for (int i = 0; i < mListView.getChildCount(); i++) {
				View child = mListView.getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains(x, y)) {
					mDownView = child;
					break;
				}
			}
			if (mDownView != null) {
				// Screen coordinates keep the deltas independent of the row's own translation.
				mDownX = motionEvent.getRawX();
				mDownY = motionEvent.getRawY();
				mDownPosition = mListView.getPositionForView(mDownView);
				// A non-null tracker marks a dismissable row for the later move, up and cancel
				// events; other rows leave it null so those events are ignored.
				if (mDownPosition != ListView.INVALID_POSITION && mCallbacks.canDismiss(mDownPosition)) {
					mVelocityTracker = VelocityTracker.obtain();
					mVelocityTracker.addMovement(motionEvent);
				} else {
					mDownView = null;
				}
			}
			// Not consumed, so the list still gets the down event for its press handling and
			// scrolling.
			return false;
		}

		case MotionEvent.ACTION_MOVE: {
			if (mVelocityTracker == null || mPaused) {
				break;
			}
			mVelocityTracker.addMovement(motionEvent);
			float deltaX = motionEvent.getRawX() - mDownX;
			float deltaY = motionEvent.getRawY() - mDownY;
			// Example with slop 16: dx 30 and dy 14 starts a swipe, since 14 < 15; dy 15 does not.
			if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
				mSwiping = true;
				// Keeps parents from taking the rest of the gesture once it is a swipe.
				mListView.requestDisallowInterceptTouchEvent(true);
				// Cancels the list's own handling (press, long press) of this gesture.
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				mListView.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
			}
			if (mSwiping) {
				mDownView.setTranslationX(deltaX);
				// Alpha falls linearly with distance: 270 px on a 540 px wide list gives 0.5, and
				// it is clamped to 0..1.
				mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - Math.abs(deltaX) / mListView.getWidth())));
				// Consumed so the list does not scroll while the row moves.
				return true;
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (mVelocityTracker == null) {
				break;
			}
			float deltaX = motionEvent.getRawX() - mDownX;
			mVelocityTracker.addMovement(motionEvent);
			// Velocity in pixels per second, capped at the platform maximum.
			mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
			float velocityX = mVelocityTracker.getXVelocity();
			float velocityY = mVelocityTracker.getYVelocity();
			// On a 1080 px list a drag beyond 540 px dismisses; otherwise a fling must reach the
			// minimum speed, be more horizontal than vertical and point the same way as the drag,
			// so flinging back toward the start keeps the row.
			boolean dismiss = mSwiping && (Math.abs(deltaX) > mListView.getWidth() / 2
					|| (Math.abs(velocityX) >= mMinFlingVelocity && Math.abs(velocityY) < Math.abs(velocityX)
							&& (velocityX < 0) == (deltaX < 0)));
			boolean swiped = mSwiping;
			View downView = mDownView;
			int downPosition = mDownPosition;
			// The fields are copied first because reset clears them.
			reset();
			// The row view is reused by the list, so it is put back before the row goes.
			downView.setTranslationX(0);
			downView.setAlpha(1f);
			if (dismiss) {
				mCallbacks.onDismiss(mListView, new int[] { downPosition });
			}
			// Consumes the up only after a real swipe, so a plain tap still reaches the list.
			return swiped;
		}

		case MotionEvent.ACTION_CANCEL: {
			if (mVelocityTracker == null) {
				break;
			}
			if (mDownView != null) {
				mDownView.setTranslationX(0);
				mDownView.setAlpha(1f);
			}
			// Also ends the gesture, so later moves without a new down are ignored.
			reset();
			break;
		}
		}
		return false;
	}

	/**
	 * Recycles the tracker back to its pool; null means no gesture is active.
	 */
	private void reset() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
		}
		mVelocityTracker = null;
		mDownX = 0;
		mDownY = 0;
		mDownView = null;
		mDownPosition = ListView.INVALID_POSITION;
		mSwiping = false;
	}
}
