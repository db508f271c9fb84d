/*
 * A phone cell that keeps the parent's field type and controller, but after the usual setField it
 * also shows the field's label as the value label's hint.
 */
package com.renvofen.builder.components.phone;

import android.content.Context;
import android.util.AttributeSet;

import com.renvofen.builder.entities.Field;

public class PhoneInlineIconViewCell extends PhoneViewCell {
	public static final String kFieldType = PhoneViewCell.kFieldType;
	public PhoneInlineIconViewCell(Context context) {
		super(context);
	}
	public PhoneInlineIconViewCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setField(Field field){
		super.setField(field);
		valueLabel.setHint(field.label());
	}
}
