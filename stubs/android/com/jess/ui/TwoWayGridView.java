/*
 * Stand-in for the two-way-gridview library's TwoWayGridView (com.jess.ui), which no registry here
 * serves: a grid that runs sideways. Its ListAdapter's items fill the rows of a column top to bottom,
 * then the next column; the number of rows is the layout's android:rowCount (1 when absent). It
 * scrolls sideways when dragged, builds its items again when the adapter's data change, and reports a
 * click on an item to its TwoWayAdapterView.OnItemClickListener.
 */
package com.jess.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final int numRows;
	private int rowHeight;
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

	public TwoWayGridView(Context context) {
		this(context, null);
	}

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.rowCount });
		numRows = Math.max(1, a.getInt(0, 1));
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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

	private void fillItems() {
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			// Every item view is built anew with no view handed back for reuse, and every item
			// stays a child; the library's grid, like GridView, passes recycled views to getView
			// and keeps only the items on screen.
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
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int cellHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding) / numRows;
		int cellSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(cellHeight, heightMode);
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int width = getPaddingLeft() + getPaddingRight(), columnWidth = 0;
		rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View item = getChildAt(i);
			LayoutParams params = item.getLayoutParams();
			item.measure(getChildMeasureSpec(unspecified, 0, params.width), getChildMeasureSpec(cellSpec, 0, params.height));
			columnWidth = Math.max(columnWidth, item.getMeasuredWidth());
			rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			if (i % numRows == numRows - 1 || i == getChildCount() - 1) {
				width += columnWidth;
				columnWidth = 0;
			}
		}
		if (heightMode == MeasureSpec.EXACTLY) {
			rowHeight = cellHeight;
		}
		contentWidth = width;
		int rows = Math.min(numRows, getChildCount());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(rows * rowHeight + verticalPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		for (int first = 0; first < getChildCount(); first += numRows) {
			int columnWidth = 0;
			for (int i = first; i < Math.min(first + numRows, getChildCount()); i++) {
				View item = getChildAt(i);
				int y = getPaddingTop() + (i - first) * rowHeight;
				item.layout(x, y, x + item.getMeasuredWidth(), y + item.getMeasuredHeight());
				columnWidth = Math.max(columnWidth, item.getMeasuredWidth());
			}
			x += columnWidth;
		}
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(x, contentWidth - getWidth()));
	}

	/** Follows a sideways drag; true once the touch has become a drag, which then belongs to the grid. */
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
