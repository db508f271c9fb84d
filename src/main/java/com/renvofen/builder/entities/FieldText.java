/*
 * Models a free-text field whose display hints (multiline, password and keyboard kind) come from
 * attributes of the XML node. For password fields, encodePostValue seals the value before
 * submission and decodePostValue opens the node's original body. The two methods must therefore
 * keep the same delimiter layout and the same cipher parameters.
 */
package com.renvofen.builder.entities;

import com.renvofen.utilities.EncryptUtil;
import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;

public class FieldText extends Field {
	public static final String kXmlNodeFiledAttributeMultiLine = "multiline";
	public static final String kXmlNodeFiledAttributePassword = "password";
	public static final String kXmlNodeFiledAttributeKeyboard = "keyboard";
	public static final String kXmlNodeFiledAttributePhone = "phone";
	
	public static final String kXmlNodeFiledAttributeKeyboardValueUrl = "url";
	public static final String kXmlNodeFiledAttributeKeyboardValueEmail = "email";
	public static final String kXmlNodeFiledAttributeKeyboardValueDecimal = "decimal";

	public FieldText(XmlNodeBase field) {
		super(field);
	}

	public boolean isMultiLine () {
		return fieldNode.getAttributeAsBoolDef(FieldText.kXmlNodeFiledAttributeMultiLine, false);
	}
	
	public boolean isPassword () {
		return fieldNode.getAttributeAsBool(FieldText.kXmlNodeFiledAttributePassword);
	}
	
	@Override
	public String originalValue() {
		String value = super.originalValue();
		if (value != null && isPassword()) {
			value = decodePostValue(value);
		}
		return value;
	}
	
	
	
	/**
	 * Matching is exact and case-sensitive; a missing or unrecognised keyboard attribute gives the
	 * default type.
	 */
	public KeyboardType keyboardType () {
		KeyboardType type = KeyboardType.KeyboardTypeDefault;
		String keyboardTypeText = fieldNode.getAttribute(FieldText.kXmlNodeFiledAttributeKeyboard);
		if (keyboardTypeText != null) {
			if (keyboardTypeText.equals(kXmlNodeFiledAttributeKeyboardValueUrl)) {
				type = KeyboardType.KeyboardTypeURL;
			}
			else if(keyboardTypeText.equals(kXmlNodeFiledAttributeKeyboardValueEmail)) {
				type = KeyboardType.KeyboardTypeEmailAddress;
			}
			else if(keyboardTypeText.equals(kXmlNodeFiledAttributeKeyboardValueDecimal)){
				type = KeyboardType.KeyboardTypeDecimalPad;
			}
			else if(keyboardTypeText.equals(kXmlNodeFiledAttributePhone)){
				type = KeyboardType.KeyboardTypePhonePad;
			}
		}
		return type;
	}
	
	@Override
	public String submissionPares() {
		String returnValue = null;
		
		String value;
		if (isPassword()) {
			// The sealed text is URL encoded on top of base64 because base64 output can contain
			// "+", "/" and "=", which have meaning in a query string.
			value = StringUtil.urlEncode(encodePostValue(this.value));
		}
		else {
			value = StringUtil.urlEncode(this.value);
		}
		
		if(value != null) {
			returnValue = fieldID() + "=" + value;
		}
		return returnValue;
	}
	
	
	// encrypts "timestamp|value|checksum" and returns it base64 encoded
	public String encodePostValue (String value) {
		String returnValue = null;
		
		if (value != null) {
			// The millisecond timestamp makes two encodings of the same value differ, and the
			// first two characters of StringUtil.md5 over "timestamp|value" are appended as a
			// check part.
			String toEncode = String.valueOf(System.currentTimeMillis()) + "|" + value;
			toEncode += ("|" + StringUtil.md5(toEncode).substring(0,2));
			returnValue = StringUtil.base64Encode(
					EncryptUtil.encryptString (toEncode,
							"YOUR_ENCRYPTION_KEY", 
							"YOUR_ENCRYPTION_IV"));
		}
		
		return returnValue;
	}
	
	
	public String decodePostValue (String value) {
		String returnValue = null;
		
		if (value != null) {
			byte[] decryptedData = EncryptUtil.decryptBytes(StringUtil.base64Decode(value), 
					"YOUR_ENCRYPTION_KEY", 
					"YOUR_ENCRYPTION_IV");
			
			if (decryptedData != null) {
				returnValue = new String(decryptedData);
			}
			
			if (returnValue != null) {
				// Expects at least the three "|"-separated parts written by encodePostValue and
				// keeps the middle one; fewer parts, or data that does not decrypt, give null.
				String [] components = returnValue.split("\\|");
				if(components.length > 2) {
					returnValue = components[1];
				}
				else {
					returnValue = null;
				}
			}
		}
		
		return returnValue;
	}
}
