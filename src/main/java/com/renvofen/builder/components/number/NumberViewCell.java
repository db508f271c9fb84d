/*
 * Form cell for "num" fields. Editing is handed to the shared NumberViewController, and the
 * factory for this type is created once as a static field.
 */
package com.renvofen.builder.components.number;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class NumberViewCell extends BaseViewCell {
	public static final NumberViewFactory instanceFactory = new NumberViewFactory();
	
	public static final String kFieldType = "num";
	
	public NumberViewCell(Context context) {
		super(context);
	}
	
	public NumberViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected BaseViewControllerProtocol constructViewController() {
		return NumberViewController.getInstance();
	}
}
