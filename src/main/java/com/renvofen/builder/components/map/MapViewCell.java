/*
 * Form cell for "map" fields. Its controller is the shared LocationViewController, whose value()
 * is always null, so the map screen supplies no value to the cell.
 */
package com.renvofen.builder.components.map;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.form.baseview.BaseViewCell;
import com.renvofen.builder.form.baseview.BaseViewControllerProtocol;

public class MapViewCell extends BaseViewCell {
	public static final String kFieldType = "map";
	
	public MapViewCell(Context context) {
		super(context);
	}

	public MapViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BaseViewControllerProtocol constructViewController() {
		return LocationViewController.getInstance();
	}

}
