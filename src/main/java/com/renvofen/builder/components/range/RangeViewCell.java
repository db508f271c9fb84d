/*
 * Table cell for fields of type "range"; editing goes through the one shared RangeViewController,
 * and the factory creates the range field entities.
 */
package com.renvofen.builder.components.range;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class RangeViewCell extends BaseViewCell {
	public static final String kFieldType="range";
	public static final RangeViewFactory instanceFactory= new RangeViewFactory();
	public RangeViewCell(Context context) {
		super(context);
	}
	public RangeViewCell(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	/**
	 * Returns the process-wide singleton, so every range cell is edited through the same
	 * controller and its same views.
	 */
	protected BaseViewControllerProtocol constructViewController() {
		return RangeViewController.getInstance();
	}
}
