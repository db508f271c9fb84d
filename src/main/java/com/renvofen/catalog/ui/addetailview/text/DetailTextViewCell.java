package com.renvofen.catalog.ui.addetailview.text;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.components.text.TextViewCell;

public class DetailTextViewCell extends TextViewCell {
	/**
	 * Constructs view.
	 * @param context Attaching context.
	 */
	public DetailTextViewCell(Context context) {
		super(context);
	}

	/**
	 * Constructs view with attributes.
	 * @param context		Attaching context.
	 * @param attrs			View attributes.
	 */
	public DetailTextViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 
	 * @return Cell height.
	 */
	@Override
	public int cellHeight() {
	    // Set minimum view cell height.
	    final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
	    // The cell never becomes shorter than 26 dp. At density 2.0 that is 52 px.
	    this.setMinimumHeight((int) (26 * scale + 0.5f));

	    // The label height, already in pixels.
	    return this.valueLabel.getHeight();
	}
}
