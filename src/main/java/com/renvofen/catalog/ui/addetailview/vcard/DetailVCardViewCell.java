package com.renvofen.catalog.ui.addetailview.vcard;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.form.baseview.BaseViewCell;

/**
 * Cell for "vcard" fields. Tapping it only shows an information dialog.
 */
public class DetailVCardViewCell extends BaseViewCell {
	// View type
    public static final String kFieldType = "vcard";
    
	/**
	 * Constructs view.
	 * @param context Attaching context.
	 */
	public DetailVCardViewCell(Context context) {
		super(context);
	}

	/**
	 * Constructs view with attributes.
	 * @param context		Attaching context.
	 * @param attrs			View attributes.
	 */
	public DetailVCardViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 
	 * @return Cell height.
	 */
	@Override
	public int cellHeight() {
	    final float scale = AppDelegate.appDelegate().getResources().getDisplayMetrics().density;
	    return (int) (35 * scale + 0.5f);
	}
	
	/**
	 * On click handler.
	 */
	@Override
	public void onClick() {
	    // The title is a fixed string, while the message goes through LocalizedString.
	    AppDelegate.popup().infoDialogWithTitle("Upss...", AppDelegate.LocalizedString("Coming Soon"));
	}
}
