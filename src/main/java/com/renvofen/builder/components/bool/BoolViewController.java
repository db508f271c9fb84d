/*
 * One shared controller for boolean cells, created on the first getInstance call. value() always
 * returns null, and the cell writes the field itself.
 */
package com.renvofen.builder.components.bool;

import com.renvofen.builder.form.baseview.BaseViewController;

public class BoolViewController extends BaseViewController {
	
	private static BoolViewController instance			= null;
	
	public static BoolViewController getInstance() {
		if (instance == null) {
			instance = new BoolViewController();
		}
		return instance;
	}
	
	@Override
	public String value() {
		return null;
	}
}
