/*
 * A cell for "link" fields. After the base click handling, it gives the shared LinkViewController
 * the field's value as the URL to show.
 */
package com.renvofen.builder.components.link;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class LinkViewCell extends BaseViewCell {
	public static final String kFieldType = "link";
	public static final LinkViewFactory instanceFactory = new LinkViewFactory();

	public LinkViewCell(Context context) {
		super(context);
	}

	public LinkViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BaseViewControllerProtocol constructViewController() {
		return LinkViewController.getInstance();
	}


	 @Override
    public void onClick() {
    	super.onClick();
    	// The URL is handed over only when the base click left a controller in place.
    	if (baseViewController != null) {
    		((LinkViewController)baseViewController).setStrHttpUrl(field.value());
    	}
    }

}
