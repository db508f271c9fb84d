/*
 * Stand-in for the android-wheel widget (kankan.wheel), which no package registry serves.
 * A small vertical picker: it shows the visible-items count of its adapter's rows with the
 * current item in the middle, marked, and moves the current item when it is dragged a row's height
 * or when a row above or below the middle is tapped. It rebuilds its rows when the adapter's data
 * change.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.renvofen.app.R;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * There are no changing, scrolling or clicking listeners, no cyclic mode and no smooth scrolling,
 * all of which the library has.
 */
public class WheelView extends LinearLayout {

	private int visibleItems = 5;
	private int currentItem = 0;
	private WheelViewAdapter viewAdapter = null;
	private float touchY;
	private boolean dragging;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			currentItem = Math.max(0, Math.min(currentItem, itemsCount() - 1));
			buildRows();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundResource(R.drawable.wheel_bg);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildRows();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		dataObserver.onChanged();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index outside the adapter's rows is ignored. */
	public void setCurrentItem(int index) {
		if (index >= 0 && index < itemsCount() && index != currentItem) {
			currentItem = index;
			buildRows();
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** One row a visible place, the current item in the middle, each the same share of height. */
	private void buildRows() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int index = first; index < first + visibleItems; index++) {
			View row = index >= 0 && index < itemsCount() ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			if (row == null) {
				row = new View(getContext());
			}
			if (index == currentItem) {
				row.setBackgroundResource(R.drawable.wheel_val);
				row.setSelected(true);
			}
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	/** Without a fixed height the wheel is as tall as its visible rows at their own height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int rowHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View row = getChildAt(i);
				row.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, row.getMeasuredHeight());
			}
			int height = rowHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(height, heightMeasureSpec),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** The wheel takes every touch: the rows only show. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float rowHeight = Math.max(1f, (float) getHeight() / visibleItems);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchY = event.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - touchY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				dragging = true;
			}
			// Dragging down brings the earlier rows into the middle.
			int rows = (int) ((event.getY() - touchY) / rowHeight);
			if (rows != 0) {
				// The current item steps by whole rows with no fling or settling, whereas the
				// library scrolls the wheel smoothly and justifies it to the nearest item.
				setCurrentItem(Math.max(0, Math.min(currentItem - rows, itemsCount() - 1)));
				touchY += rows * rowHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				setCurrentItem(currentItem + (int) (event.getY() / rowHeight) - visibleItems / 2);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
