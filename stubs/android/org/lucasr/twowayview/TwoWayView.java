/*
 * Stand-in for the TwoWayView library (org.lucasr.twowayview), which no registry here serves: a
 * horizontal list. It shows every item of its ListAdapter side by side, setItemMargin pixels apart,
 * scrolls sideways when dragged, builds its items again when the adapter's data change, and reports
 * a click on an item to its AdapterView.OnItemClickListener as (this, item view, position, item id).
 */
package org.lucasr.twowayview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class TwoWayView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int itemMargin;
	private int contentWidth;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public TwoWayView(Context context) {
		this(context, null);
	}

	public TwoWayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The gap in pixels between two items. */
	public void setItemMargin(int itemMargin) {
		this.itemMargin = itemMargin;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fillItems();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at position to the left edge, as far as the list reaches. */
	@Override
	public void setSelection(int position) {
		View item = getChildAt(position);
		if (item != null) {
			scrollTo(clampScroll(item.getLeft() - getPaddingLeft()), 0);
		}
	}

	private void fillItems() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			View item = adapter.getView(position, null, this);
			if (!item.hasOnClickListeners()) {
				item.setOnClickListener(v -> performItemClick(v, position, adapter.getItemId(position)));
			}
			LayoutParams params = item.getLayoutParams();
			addViewInLayout(item, -1, params != null ? params
					: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int verticalPadding = getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight(), height = 0;
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			LayoutParams params = item.getLayoutParams();
			item.measure(getChildMeasureSpec(unspecified, 0, params.width),
					getChildMeasureSpec(heightMeasureSpec, verticalPadding, params.height));
			width += item.getMeasuredWidth() + (i > 0 ? itemMargin : 0);
			height = Math.max(height, item.getMeasuredHeight());
		}
		contentWidth = width;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			item.layout(x, getPaddingTop(), x + item.getMeasuredWidth(), getPaddingTop() + item.getMeasuredHeight());
			x += item.getMeasuredWidth() + itemMargin;
		}
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, contentWidth - getWidth()));
	}

	/** Follows a sideways drag; true once the touch has become a drag, which then belongs to the list. */
	private boolean drag(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = lastX - event.getX();
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				scrollTo(clampScroll(getScrollX() + (int) dx), 0);
				lastX = event.getX();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return drag(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		drag(event);
		return true;
	}
}
