/*
 * Common abstract base for the form's pickers; it adds nothing to AppPickerFragment.
 */
package com.renvofen.builder.form.baseview.picker;

import com.renvofen.app.ui.picker.AppPickerFragment;

public abstract class PickerViewController extends AppPickerFragment {

}
