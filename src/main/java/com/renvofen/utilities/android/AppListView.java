/*
 * Views are registered through addIgnoredView. On each touch-down the list checks whether the
 * finger lies inside one of them; if it does, the list never intercepts the rest of that gesture,
 * and the touched view keeps it.
 */
package com.renvofen.utilities.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Vector;

/**
 * ListView that leaves a gesture to its rows when it starts on one of the ignored views, such as
 * a picture pager that needs sideways swipes.
 */
public class AppListView extends ListView {

	/**
	 * Held strongly and never removed in this class, so a registered view stays referenced for the
	 * list's lifetime.
	 */
	protected final Vector<View> ignoredViews = new Vector<View>();
	protected boolean ignoring = false;

	public AppListView(Context context) {
		super(context);
	}

	public AppListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void addIgnoredView(View v) {
		// Duplicates are skipped, so each view is tested once per down event.
		if (!ignoredViews.contains(v)) {
			ignoredViews.add(v);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The choice is made on the down event and holds for the whole gesture.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			ignoring = isInIgnoredView(ev);
		}
		// When not ignoring, ListView's own interception decides as usual; for example, a vertical
		// scroll still takes over.
		return !ignoring && super.onInterceptTouchEvent(ev);
	}

	/**
	 * True when the event lies inside an ignored view that is on screen. Screen coordinates are
	 * compared, since the view may sit deep inside a row.
	 */
	protected boolean isInIgnoredView(MotionEvent ev) {
		// Reused for every view, because getLocationOnScreen overwrites both slots.
		int[] location = new int[2];
		for (View v : ignoredViews) {
			v.getLocationOnScreen(location);
			// isShown excludes views that are hidden or detached, whose stale location could
			// otherwise match.
			if (v.isShown() &&
				ev.getRawX() >= location[0] && ev.getRawX() < location[0] + v.getWidth() &&
				ev.getRawY() >= location[1] && ev.getRawY() < location[1] + v.getHeight()) {
				return true;
			}
		}
		return false;
	}
}
