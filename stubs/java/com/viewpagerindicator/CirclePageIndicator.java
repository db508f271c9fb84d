/*
 * Stand-in for ViewPagerIndicator's CirclePageIndicator, which no package registry serves as a
 * class library (only as an Android source bundle). A row of dots, one a page of the ViewPager it
 * is given, the current page's dot filled. It reads the page from the pager each time it draws
 * and redraws when the pager's page or page count has changed, so the pager keeps the page change
 * listener that the app sets on it.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class CirclePageIndicator extends View implements ViewTreeObserver.OnPreDrawListener {

	private final float radius;
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager = null;
	private int drawnPage = -1;
	private int drawnCount = -1;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Radius and colours are fixed here, whereas the library reads them, with stroke and
		// orientation, from attributes.
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.STROKE);
		pagePaint.setStrokeWidth(radius / 3);
		pagePaint.setColor(Color.WHITE);
		currentPaint.setColor(Color.WHITE);
	}

	public void setViewPager(ViewPager view) {
		// The adapter is not checked and no page change listener is set. The library throws when
		// the pager has no adapter and takes over the pager's listener, which this stub leaves
		// with the app.
		viewPager = view;
		requestLayout();
		invalidate();
	}

	private int pageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		getViewTreeObserver().addOnPreDrawListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnPreDrawListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onPreDraw() {
		if (viewPager != null && (viewPager.getCurrentItem() != drawnPage || pageCount() != drawnCount)) {
			if (pageCount() != drawnCount) {
				requestLayout();
			}
			drawnCount = pageCount();
			drawnPage = viewPager.getCurrentItem();
			invalidate();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (pageCount() * 4 * radius) + getPaddingLeft() + getPaddingRight();
		int height = (int) (2 * radius + pagePaint.getStrokeWidth()) + 1 + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawnCount = pageCount();
		drawnPage = viewPager == null ? -1 : viewPager.getCurrentItem();
		// The dots are 4 radii apart and centred in the view.
		float spacing = 4 * radius;
		float x = (getWidth() - (drawnCount - 1) * spacing) / 2;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int page = 0; page < drawnCount; page++) {
			canvas.drawCircle(x + page * spacing, y, radius, page == drawnPage ? currentPaint : pagePaint);
		}
	}

	/** The page whose dot is filled. */
	public int getDrawnPage() {
		return drawnPage;
	}
}
