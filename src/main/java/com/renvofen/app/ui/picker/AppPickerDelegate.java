/*
 * Receives a picker's button presses: save calls handleValueChange, and cancel calls dismiss.
 */
package com.renvofen.app.ui.picker;

public interface AppPickerDelegate {
	public void dismiss();
	public void handleValueChange();
}
