package com.renvofen.catalog.ui.addetailview.viewlink;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.components.viewlink.ViewLinkViewCell;

public class DetailViewLinkViewCell extends ViewLinkViewCell {
	/**
	 * Constructs view.
	 * @param context Attaching context.
	 */
	public DetailViewLinkViewCell(Context context) {
		super(context);
	}

	/**
	 * Constructs view with attributes.
	 * @param context		Attaching context.
	 * @param attrs			View attributes.
	 */
	public DetailViewLinkViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 
	 * @return Cell height.
	 */
	@Override
	public int cellHeight() {
	    final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
	    // This is 35 dp in pixels, rounded to the nearest pixel. At density 2.0 it gives 70 + 0.5,
	    // which truncates to 70 px.
	    return (int) (35 * scale + 0.5f);
	}

}
