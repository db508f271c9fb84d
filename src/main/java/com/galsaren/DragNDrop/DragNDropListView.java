/*
 * A ListView whose rows can be dragged. onInterceptTouchEvent starts a drag when a press lands on
 * a row's handle. onTouchEvent then follows the finger, scrolls the list and ends the drag.
 * dispatchDraw paints a snapshot of the row at the finger. The drag fields carry state between
 * these calls and stopDrag resets them. A drag starts only while a drop listener is set, so onDrop
 * always has a listener.
 */
package com.galsaren.DragNDrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to a new place. A drag starts with a touch on a row's handle
 * (see isOnHandle); a copy of the row follows the finger, and the list scrolls when
 * the finger nears its top or bottom. Where the finger lifts, the drop listener gets the row's
 * old and new position.
 */
public class DragNDropListView extends ListView {

	protected DropListener dropListener;
	protected DragListener dragListener;
	/**
	 * Position of the dragged row, or INVALID_POSITION when no drag is going on.
	 */
	protected int dragPosition = INVALID_POSITION;
	protected View dragItem;
	protected Bitmap dragBitmap;
	/**
	 * dragY is the finger's last y, and dragOffset is how far below the row's top the press
	 * landed, so the snapshot keeps its place under the finger.
	 */
	protected int dragY;
	protected int dragOffset;

	public DragNDropListView(Context context) {
		super(context);
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragListener(DragListener listener) {
		dragListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dropListener != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			int position = pointToPosition(x, y);
			// pointToPosition gives an adapter position; subtracting the first visible position
			// turns it into a child index.
			if (position != INVALID_POSITION && isOnHandle(getChildAt(position - getFirstVisiblePosition()), x, y)) {
				startDrag(position, y);
				// Returning true takes over the gesture, so the moves and the lift go to
				// onTouchEvent.
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragY = y;
			if (dragListener != null) {
				dragListener.onDrag((int) ev.getX(), y, this);
			}
			// Near the top or bottom fifth the list scrolls, faster the nearer the edge.
			int edge = getHeight() / 5;
			if (y < edge) {
				// With a height of 1000, edge is 200: y 40 scrolls by (40 - 200) / 4 = -40,
				// upward, and y 960 scrolls by 40, downward.
				scrollListBy((y - edge) / 4);
			} else if (y > getHeight() - edge) {
				scrollListBy((y - getHeight() + edge) / 4);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Saved before stopDrag, which resets dragPosition; a cancel ends the drag with no
			// drop.
			int from = dragPosition;
			stopDrag();
			if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				dropListener.onDrop(from, positionAt(y));
			}
			break;
		}
		return true;
	}

	/**
	 * The handle is the row's ImageView01 view; a row without one has its handle in its right
	 * fifth.
	 */
	protected boolean isOnHandle(View row, int x, int y) {
		View handle = row.findViewById(R.id.ImageView01);
		if (handle == null) {
			// For example, a list 500 px wide treats x from 400 onward as the handle.
			return x >= getWidth() * 4 / 5;
		}
		Rect rect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		// The rect starts in the handle's own coordinates; this moves it into the list's
		// coordinates, where x and y are.
		offsetDescendantRectToMyCoords(handle, rect);
		return rect.contains(x, y);
	}

	protected void startDrag(int position, int y) {
		dragPosition = position;
		dragItem = getChildAt(position - getFirstVisiblePosition());
		dragOffset = y - dragItem.getTop();
		dragY = y;
		// createBitmap rejects a zero width or height, so a row that has not been laid out still
		// gets a 1 by 1 bitmap.
		dragBitmap = Bitmap.createBitmap(Math.max(1, dragItem.getWidth()), Math.max(1, dragItem.getHeight()), Bitmap.Config.ARGB_8888);
		dragItem.draw(new Canvas(dragBitmap));
		if (getParent() != null) {
			// Stops a scrolling parent from taking the moves while the drag lasts.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (dragListener != null) {
			dragListener.onStartDrag(dragItem);
		}
		invalidate();
	}

	protected void stopDrag() {
		if (dragListener != null) {
			dragListener.onStopDrag(dragItem);
		}
		dragPosition = INVALID_POSITION;
		dragItem = null;
		dragBitmap = null;
		invalidate();
	}

	/**
	 * Position of the row at y; above the rows it is the first shown, below them the last.
	 */
	protected int positionAt(int y) {
		int i = 0;
		// The loop stops at the last child, so a y below all rows gives the last row and a y above
		// the first bottom gives the first; bottoms 100, 200, 300 and y 250 give child 2.
		while (i < getChildCount() - 1 && y >= getChildAt(i).getBottom()) {
			i++;
		}
		return getFirstVisiblePosition() + i;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the snapshot lies on top, at the list's left edge.
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, null);
		}
	}
}
