/*
 * Maps a field's keyboard type to an Android InputType value and builds Field and FieldError
 * objects from XML nodes, for a cell bound to one field type string. The shared instanceFactory
 * has a null type, and isType compares a given type string with the stored one.
 */
package com.renvofen.builder.form.baseview;

import android.text.InputType;

import com.renvofen.builder.R;
import com.renvofen.builder.entities.Field;
import com.renvofen.builder.entities.FieldError;
import com.renvofen.xmlparser.XmlNodeBase;

public class BaseViewCellProtocol {
	/**
	 * Its fieldType is null, so isType on this instance returns false for any non-null argument.
	 */
	public static final BaseViewCellProtocol	instanceFactory				= new BaseViewCellProtocol(null);

	/**
	 * Example: KeyboardTypeDecimalPad gives TYPE_CLASS_NUMBER OR'd with the decimal flag. Default,
	 * and any value not listed, keep plain text; a null argument throws in the switch.
	 */
	public static int getAndroidKeyboardType(Field.KeyboardType keybordType) {
		int returnValue = InputType.TYPE_CLASS_TEXT;
		switch (keybordType) {
		case KeyboardTypeDefault:
			break;
		case KeyboardTypeDecimalPad:
			returnValue = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
		case KeyboardTypeEmailAddress:
			returnValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case KeyboardTypeNumberPad:
			returnValue = InputType.TYPE_CLASS_NUMBER;
			break;
		case KeyboardTypePhonePad:
			returnValue = InputType.TYPE_CLASS_PHONE;
			break;
		case KeyboardTypeURL:
			returnValue = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		default:
			break;
		}
		return returnValue;
	}

	public static int baseViewCellIdentifier() {
		return R.layout.base_view_cell;
	}

	private String	fieldType;

	protected BaseViewCellProtocol(String fieldType) {
		this.fieldType = fieldType;
	}

	/**
	 * The argument must be non-null, because equals is called on it.
	 */
	public boolean isType(String type) {
		return type.equals(getFieldType());
	}

	public String getFieldType() {
		return fieldType;
	}

	/**
	 * Instances use the shared base layout unless a subclass overrides this.
	 */
	public int cellIdentifier() {
		return baseViewCellIdentifier();
	}

	public Field fieldFromXmlNode(XmlNodeBase fieldNode) {
		return new Field(fieldNode);
	}

	public FieldError errorFromXmlNode(XmlNodeBase errorNode) {
		return new FieldError(errorNode);
	}

}
