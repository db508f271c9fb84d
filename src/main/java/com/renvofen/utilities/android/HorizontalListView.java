/*
 * The children always cover adapter positions from firstPosition onward, side by side with no
 * gaps. scrollContent is the one place that moves them: it fills gaps at either edge through
 * addChild, caps the move at the content's ends and hands rows that leave the view to recycle.
 * Drags, flings and layout all go through it. onLayout rebuilds the children from firstPosition
 * and firstLeft after a data change and otherwise re-measures them in place. Touches feed the
 * gesture detector, which turns a sideways drag into scrolling, and an up without a drag becomes
 * an item click.
 */
package com.renvofen.utilities.android;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.Vector;

/**
 * List whose rows stand side by side and scroll sideways by drag and fling. Only the rows in view
 * are children; rows that leave it are handed back to the adapter as convert views. A tap reaches
 * the item click listener only for enabled positions.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	protected ListAdapter adapter;
	/**
	 * Adapter position of the first child, and the left edge the first row gets after a data change.
	 */
	protected int firstPosition = 0;
	protected int firstLeft = 0;
	protected boolean dataChanged = false;
	/**
	 * True once the current gesture has become a sideways drag; reset on each down event.
	 */
	protected boolean dragging = false;
	/**
	 * The scroller's x at the previous fling step, so each step scrolls only the difference.
	 */
	protected int lastFlingX;
	protected final SparseArray<Vector<View>> recycledViews = new SparseArray<Vector<View>>();
	protected final Scroller scroller;
	protected final GestureDetector gestureDetector;

	protected final DataSetObserver observer = new DataSetObserver() {
		@Override public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	protected final Runnable flingStep = new Runnable() {
		@Override public void run() {
			if (scroller.computeScrollOffset()) {
				int x = scroller.getCurrX();
				// The fling ends where the content does.
				boolean moved = scrollContent(x - lastFlingX) != 0 || x == lastFlingX;
				lastFlingX = x;
				if (moved) {
					postOnAnimation(this);
				} else {
					scroller.forceFinished(true);
				}
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A drag that starts sideways belongs to this list, not to a vertical list or
				// sliding menu around it.
				if (!dragging && Math.abs(distanceX) > Math.abs(distanceY)) {
					dragging = true;
					if (getParent() != null) {
						getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				if (dragging) {
					// distanceX is the previous x minus the current x, so a finger moving left
					// gives a positive value and moves the content left.
					scrollContent((int) distanceX);
				}
				return dragging;
			}

			@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (dragging) {
					lastFlingX = 0;
					// A leftward fling has negative velocity and must scroll by positive dx, hence
					// the sign change. The scroller runs from 0 without bounds, and scrollContent
					// stops at the ends.
					scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
					postOnAnimation(flingStep);
				}
				return dragging;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	@Override public ListAdapter getAdapter() {
		return adapter;
	}

	@Override public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts at its first item with the first row at the left edge; onChanged
		// then schedules the rebuild.
		firstPosition = 0;
		firstLeft = 0;
		observer.onChanged();
	}

	@Override public int getPositionForView(View view) {
		int position = super.getPositionForView(view);
		// The superclass counts from its own first position, which stays 0 here.
		return (position == INVALID_POSITION) ? position : position + firstPosition;
	}

	@Override public View getSelectedView() {
		return null;
	}

	@Override public void setSelection(int position) {
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = (adapter == null) ? 0 : adapter.getCount();
		if (dataChanged) {
			// The rows in view may now stand for other items, so none is kept.
			dataChanged = false;
			if (getChildCount() > 0) {
				// Keeps the first row's current offset, so a data change does not jump back to the
				// start.
				firstLeft = getChildAt(0).getLeft();
			}
			removeAllViewsInLayout();
			recycledViews.clear();
			// Clamps to the last item: firstPosition 7 with 5 items becomes 4, and with 0 items
			// min gives -1, which max raises to 0.
			firstPosition = Math.max(0, Math.min(firstPosition, count - 1));
		}
		if (getChildCount() == 0) {
			if (count == 0) {
				return;
			}
			addChild(firstPosition, firstLeft, -1);
		} else {
			// Rows measure again, as their content may have changed size.
			int x = getChildAt(0).getLeft();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				measureCell(child);
				child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
				x = child.getRight();
			}
		}
		// A zero move still adds missing rows, drops rows off screen and pulls the content back
		// inside its ends, for example after rows shrank.
		scrollContent(0);
	}

	/**
	 * Moves the rows dx pixels to the left (right when negative), adds the rows that come into
	 * view and recycles those that leave it. The content stops at its ends. Returns the distance
	 * moved.
	 */
	protected int scrollContent(int dx) {
		int count = (adapter == null) ? 0 : adapter.getCount();
		if (getChildCount() == 0) {
			return 0;
		}
		View last = getChildAt(getChildCount() - 1);
		// Appends while the last row's right edge, after the move, would fall short of the width;
		// for example, width 300, last right 250 and dx 100 give 150, so a row is added.
		while (last.getRight() - dx < getWidth() && firstPosition + getChildCount() < count) {
			last = addChild(firstPosition + getChildCount(), last.getRight(), -1);
		}
		if (firstPosition + getChildCount() == count) {
			// At the last item the move is capped at the right border; for example, last right
			// 320, width 300 and dx 50 give 20.
			dx = Math.min(dx, last.getRight() - getWidth());
		}
		View first = getChildAt(0);
		while (first.getLeft() - dx > 0 && firstPosition > 0) {
			first = addChild(--firstPosition, first.getLeft(), 0);
		}
		if (firstPosition == 0) {
			// The start cap comes last, so it wins. With first left -10 and dx -30, dx becomes -10
			// and the first row stops at 0. Content narrower than the view stays at the left,
			// because the end cap's negative dx is raised back to first.getLeft().
			dx = Math.max(dx, first.getLeft());
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-dx);
		}
		while (getChildCount() > 1 && getChildAt(0).getRight() <= 0) {
			recycle(0);
			firstPosition++;
		}
		while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= getWidth()) {
			recycle(getChildCount() - 1);
		}
		invalidate();
		return dx;
	}

	/**
	 * Adds the row at position as child index (-1 for the end), starting at edge, or ending at
	 * edge when it goes first.
	 */
	protected View addChild(int position, int edge, int index) {
		// The stack is chosen by the new position's view type, so a view is only reused for a row
		// of the same type.
		Vector<View> recycled = recycledViews.get(adapter.getItemViewType(position));
		View convertView = (recycled == null || recycled.isEmpty()) ? null : recycled.remove(recycled.size() - 1);
		View child = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Rows inflated without a parent have no layout params.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		measureCell(child);
		// When prepending, edge is the right boundary; for example, edge 0 and width 120 place the
		// row at -120.
		int left = (index == 0) ? edge - child.getMeasuredWidth() : edge;
		child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		return child;
	}

	protected void measureCell(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// An exact width in the params is kept. WRAP_CONTENT or MATCH_PARENT is measured
		// unbounded, so the row takes its natural width.
		int widthSpec = (params.width >= 0) ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY), 0, params.height);
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Removes the child at index and keeps it for a later row of its view type. Disabled rows,
	 * such as an adapter's hidden section headers, are not kept, so they never come back as
	 * another row's convert view.
	 */
	protected void recycle(int index) {
		View child = getChildAt(index);
		int position = firstPosition + index;
		removeViewInLayout(child);
		if (adapter.isEnabled(position)) {
			int type = adapter.getItemViewType(position);
			if (recycledViews.get(type) == null) {
				recycledViews.put(type, new Vector<View>());
			}
			recycledViews.get(type).add(child);
		}
	}

	/**
	 * Children see the touch until a sideways drag starts; from then on it is this list's.
	 */
	@Override public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			dragging = false;
		}
		gestureDetector.onTouchEvent(ev);
		return dragging;
	}

	@Override public boolean onTouchEvent(MotionEvent ev) {
		// The down event has already reached the detector in onInterceptTouchEvent.
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
			gestureDetector.onTouchEvent(ev);
		}
		// A tap is an up with no drag. The child under the x coordinate gets the click; y is not
		// checked.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int position = firstPosition + i;
				if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight() && adapter.isEnabled(position)) {
					performItemClick(child, position, adapter.getItemId(position));
					break;
				}
			}
		}
		// Always consuming keeps the rest of the gesture coming to this list.
		return true;
	}
}
