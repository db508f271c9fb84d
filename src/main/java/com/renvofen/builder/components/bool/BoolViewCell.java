/*
 * Form cell for "boolean" fields, showing a toggle. A field value of "1" shows checked, and any
 * other value, null included, shows unchecked. Changing the toggle, or tapping the cell, writes
 * "1" or "0" into the field and tells the cell's delegate. Values loaded from the field go through
 * silentlySetChecked, so they are not written back.
 */
package com.renvofen.builder.components.bool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.R;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.form.baseview.BaseViewCell;

public class BoolViewCell extends BaseViewCell implements CompoundButton.OnCheckedChangeListener {

	public static final String kFieldType = "boolean";
	public static final String kFieldBoolValueYes = "1";
	public static final String kFieldBoolValueNo = "0";
	
	protected ToggleButton swicher;
	
	public BoolViewCell(Context context) {
		super(context);
	}

	public BoolViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected BoolViewController constructViewController() {
		// getInstance returns the concrete controller type, which this covariant override needs.
		return BoolViewController.getInstance();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		swicher = (ToggleButton) findViewById(R.id.booleanValue);
		if (swicher != null) {
			swicher.setBackgroundResource(AppDelegate.r("drawable", "boolean_button"));
			swicher.setOnCheckedChangeListener(this);
		}
	}
	
	@Override
	public void setField(Field field) {
		super.setField(field);
		String value = field.value();
		
		silentlySetChecked(value != null && value.equals(kFieldBoolValueYes));
		// A locked field disables the toggle, and onClick checks the same lock.
		swicher.setEnabled(!field.isLocked());
	}
	
	@Override
	public void onClick() {
		if (!isLocked()) {
			// A null button tells onCheckedChanged that the toggle has not moved yet, so it flips
			// the toggle before writing the field.
			onCheckedChanged(null, !swicher.isChecked());
		}
	}
	
	public void silentlySetChecked(boolean checked) {
		if (swicher != null) {
			// The listener is detached during the set and reattached after it, so onCheckedChanged
			// does not fire.
			swicher.setOnCheckedChangeListener(null);
		}
		swicher.setChecked(checked);
		if (swicher != null) {
			swicher.setOnCheckedChangeListener(this);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == null) {
			// Silently, or the toggle's own change would write the field and notify a second time.
			silentlySetChecked(isChecked);
		}
		
		if (isChecked) {
			field.setValue(kFieldBoolValueYes);
		} else {
			field.setValue(kFieldBoolValueNo);
		}
		
		// Without a delegate, the field still changes but nothing is told.
		if (baseViewCellDelegate != null) {
			baseViewCellDelegate.valueChange(this);
		}
	}
}
