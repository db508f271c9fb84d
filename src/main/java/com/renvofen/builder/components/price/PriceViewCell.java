/*
 * A form cell for "price" fields. It builds no controller of its own; it returns the one shared
 * PriceViewController, so every price cell drives the same instance and the view state it holds.
 */
package com.renvofen.builder.components.price;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class PriceViewCell extends BaseViewCell {
	public static final String kFieldType = "price";

	public PriceViewCell(Context context) {
		super(context);
	}

	public PriceViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected BaseViewControllerProtocol constructViewController() {
		return PriceViewController.getInstance();
	}
}
