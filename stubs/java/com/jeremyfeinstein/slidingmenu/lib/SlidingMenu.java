/*
 * Stand-in for the SlidingMenu library, which no package registry serves. A small working
 * version: the content lies over the behind menu; showing the menu slides the content to the
 * right, leaving the behind offset of it in view, and makes the menu visible; showing the content
 * slides it back and hides the menu. When sliding is enabled a horizontal swipe that starts at
 * the left edge, outside the ignored views, opens the menu; while the menu shows, a tap on the
 * content closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.renvofen.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only a left menu exists here, whereas the library also offers right and left-right modes,
 * shadows and fading.
 */
public class SlidingMenu extends FrameLayout {

	private static final int ANIMATION_DURATION = 250;

	private final FrameLayout behindView;
	private final FrameLayout aboveView;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final int behindOffset;
	private final int edgeWidth;
	private final int touchSlop;
	private boolean menuShowing = false;
	private boolean slidingEnabled = true;
	private boolean tracking = false;
	private boolean closeOnUp = false;
	private float downX;
	private float downY;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingMenu);
		// Only behindOffset is read from the layout, whereas the library also reads mode, touch
		// modes, shadow and fade attributes.
		behindOffset = a.getDimensionPixelSize(R.styleable.SlidingMenu_behindOffset,
				getResources().getDimensionPixelSize(R.dimen.slidingmenu_offset));
		a.recycle();
		edgeWidth = (int) (48 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		behindView = new FrameLayout(context);
		behindView.setVisibility(INVISIBLE);
		LayoutParams behindParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		behindParams.rightMargin = behindOffset;
		addView(behindView, behindParams);
		aboveView = new FrameLayout(context);
		addView(aboveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(int layoutResID) {
		aboveView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, aboveView, true);
	}

	public void setMenu(int layoutResID) {
		behindView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, behindView, true);
	}

	public void showMenu(boolean animate) {
		menuShowing = true;
		behindView.setVisibility(VISIBLE);
		slideContentTo(Math.max(0, getWidth() - behindOffset), animate);
	}

	public void showContent(boolean animate) {
		menuShowing = false;
		slideContentTo(0, animate);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	/** Touches that start in this view never open the menu. */
	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) {
			ignoredViews.add(view);
		}
	}

	private void slideContentTo(float x, boolean animate) {
		aboveView.animate().cancel();
		Runnable end = new Runnable() {
			@Override
			public void run() {
				if (!menuShowing) {
					behindView.setVisibility(INVISIBLE);
				}
			}
		};
		if (animate) {
			aboveView.animate().translationX(x).setDuration(ANIMATION_DURATION).withEndAction(end);
		} else {
			aboveView.setTranslationX(x);
			end.run();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (menuShowing) {
			slideContentTo(Math.max(0, w - behindOffset), false);
		}
	}

	private boolean inIgnoredView(MotionEvent event) {
		Rect rect = new Rect();
		for (View view : ignoredViews) {
			if (view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Follows a gesture, and answers true once it belongs to the menu: a touch on the content
	 * beside the open menu, or a swipe from the left edge, more across than down, that opens it.
	 */
	private boolean followGesture(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			closeOnUp = menuShowing && downX >= aboveView.getTranslationX();
			tracking = !menuShowing && slidingEnabled && downX <= edgeWidth && !inIgnoredView(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - downX;
			if (tracking && dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
				tracking = false;
				// The menu opens in one animated step once the slop is passed, whereas in the
				// library the content follows the finger and can be dragged back.
				showMenu(true);
				return true;
			}
			break;
		default:
			tracking = false;
			break;
		}
		return closeOnUp;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return followGesture(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		followGesture(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && closeOnUp) {
			closeOnUp = false;
			showContent(true);
		}
		return true;
	}
}
