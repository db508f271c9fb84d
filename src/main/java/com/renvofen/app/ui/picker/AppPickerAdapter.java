package com.renvofen.app.ui.picker;

import android.content.Context;

import com.renvofen.app.R;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Extends this adapter to implement a basic wheel
 *
 */
public abstract class AppPickerAdapter extends AbstractWheelTextAdapter {
	
	/**
	 * Each row is built from picker_row, and its text goes into the view with id title rather than
	 * the row's root view.
	 */
	protected AppPickerAdapter(Context context) {
		super(context, R.layout.picker_row, NO_RESOURCE);
		
		setItemTextResource(R.id.title);
	}

}
