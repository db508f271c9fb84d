package com.renvofen.catalog.ui.addetailview.number;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.components.number.NumberViewCell;

public class DetailNumberViewCell extends NumberViewCell {
	/**
	 * Constructs view.
	 * @param context Attaching context.
	 */
	public DetailNumberViewCell(Context context) {
		super(context);
	}

	/**
	 * Constructs view with attributes.
	 * @param context		Attaching context.
	 * @param attrs			View attributes.
	 */
	public DetailNumberViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 
	 * @return Cell height.
	 */
	@Override
	public int cellHeight() {
	    final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
	    // This is 26 dp in pixels, rounded to the nearest whole pixel. At density 2.0 it gives 52
	    // + 0.5 = 52.5, which truncates to 52 px.
	    return (int) (26 * scale + 0.5f);
	}
}
