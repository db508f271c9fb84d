/*
 * Form cell for "checkboxes" fields, edited in the shared CheckboxViewController. When the editor
 * reports a change, the cell rebuilds the field's value, refreshes its label from valueLabel and
 * notifies its delegate.
 */
package com.renvofen.builder.components.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.entities.FieldOptions;
import com.renvofen.builder.form.baseview.BaseViewCell;

public class CheckboxViewCell extends BaseViewCell {

	public static final String kFieldType = "checkboxes";
	
	public CheckboxViewCell(Context context) {
		super(context);
	}
	
	public CheckboxViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected CheckboxViewController constructViewController() {
		// All checkbox cells share one controller instance.
		return CheckboxViewController.getInstance();
	}
	
	@Override
	public void valueChange() {
		// The editor ticks the options themselves; the field's value is rebuilt from them.
		((FieldOptions) field).refreshValue();
		valueLabel.setText(field.valueLabel());
		notifyDelegate();
	}
}
