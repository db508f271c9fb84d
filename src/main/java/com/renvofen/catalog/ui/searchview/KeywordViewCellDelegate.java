/*
 * Callbacks a keyword cell uses to set and read the controller's search mode.
 */
package com.renvofen.catalog.ui.searchview;

import com.renvofen.builder.form.baseview.BaseViewCellDelegate;

public interface KeywordViewCellDelegate extends BaseViewCellDelegate {
	void selectMode(String mode);
	String selectedMode();
}
