package com.renvofen.catalog.ui.addetailview.link;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.components.link.LinkViewCell;

public class DetailLinkViewCell extends LinkViewCell {
	/**
	 * Constructs view.
	 * @param context Attaching context.
	 */
	public DetailLinkViewCell(Context context) {
		super(context);
	}

	/**
	 * Constructs view with attributes.
	 * @param context		Attaching context.
	 * @param attrs			View attributes.
	 */
	public DetailLinkViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 
	 * @return Cell height.
	 */
	@Override
	public int cellHeight() {
	    // This is 35 dp in pixels, rounded to the nearest whole pixel. At density 1.5 it gives
	    // 52.5 + 0.5 = 53 px.
	    final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
	    return (int) (35 * scale + 0.5f);
	}
}
