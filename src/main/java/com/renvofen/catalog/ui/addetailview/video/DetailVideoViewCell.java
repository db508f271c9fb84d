package com.renvofen.catalog.ui.addetailview.video;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.components.video.VideoViewCell;

public class DetailVideoViewCell extends VideoViewCell {
	/**
	 * Constructs view.
	 * @param context Attaching context.
	 */
	public DetailVideoViewCell(Context context) {
		super(context);
	}

	/**
	 * Constructs view with attributes.
	 * @param context		Attaching context.
	 * @param attrs			View attributes.
	 */
	public DetailVideoViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/** 
	 * @return Cell height.
	 */
	@Override
	public int cellHeight() {
	    final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
	    // This is 35 dp in pixels, rounded to the nearest pixel, for example 53 px at density 1.5.
	    return (int) (35 * scale + 0.5f);
	}

	/**
     * Is icon hidden
     */
    @Override
    protected boolean hideIcon() {
        // Returning false keeps the video icon visible in the detail view.
        return false;
    }
    
    /**
     * On finish inflating handler.
     */
	@Override
    protected void onFinishInflate() {
        // Children are bound first. The null check covers layouts that have no icon view.
        super.onFinishInflate();
        if (icon != null) {
            icon.setImageResource(AppDelegate.r("drawable", "icon_video"));
        }
    }

}
