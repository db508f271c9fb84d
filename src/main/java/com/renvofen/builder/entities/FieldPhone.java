/*
 * Models a phone field whose number lives in the inherited value while the country code and
 * calling code are kept beside it. resetOriginal loads all three from the XML node's body and
 * attributes. setValue splits typed input and asks the subclass's getCountry to turn the leading
 * letters into both codes. value() joins country code and number for storage, while the label
 * shows the calling code with a plus sign.
 */
package com.renvofen.builder.entities;

import com.renvofen.builder.dao.Country;
import com.renvofen.xmlparser.XmlNodeBase;

public abstract class FieldPhone extends Field {
	
	private String callingCode;
	private String countryCode;
	
	public static final String kXmlNodeFiledAttributeCallingCode = "callingcode";
	public static final String kXmlNodeFiledAttributeCountryCode = "countrycode";
	
	
	/**
	 * Example: code "AB" and number "5551234" give "AB5551234"; a null number returns the code
	 * alone, which may itself be null.
	 */
	public static String valueStringForCountry (String code, String number) {
		return number != null ? (code != null ? code + number : number) : code;
	}
	
	
	/**
	 * Example: code "44" and number "5551234" give "+44 5551234"; a null code leaves just the
	 * number, and a null number gives null.
	 */
	public static String valueLabelStringForCountry (String code, String number) {
		return number != null ? (code != null ? "+" + code + " " + number : number) : null;
	}
	

	public FieldPhone(XmlNodeBase field) {
		super(field);
	}
	
	public String getCallingCode() {
		return callingCode;
	}
	
	public String getCoutryCode() {
		return countryCode;
	}
	
	public String number () {
		return value;
	}
	
	public abstract Country getCountry (String countryCode);

	@Override
	public String originalValue() {
		return FieldPhone.valueStringForCountry(fieldNode.getAttribute(FieldPhone.kXmlNodeFiledAttributeCountryCode), fieldNode.getBody());
	}
	
	@Override
	public String originalValueLabel() {
		return FieldPhone.valueLabelStringForCountry(fieldNode.getAttribute(FieldPhone.kXmlNodeFiledAttributeCallingCode), fieldNode.getBody());
	}
	
	
	@Override
	public String value() {
		return FieldPhone.valueStringForCountry(countryCode, value);
	}
	
	@Override
	public void resetOriginal () {
		value = fieldNode.getBody();
		countryCode = fieldNode.getAttribute(FieldPhone.kXmlNodeFiledAttributeCountryCode);
		callingCode = fieldNode.getAttribute(FieldPhone.kXmlNodeFiledAttributeCallingCode);
		valueLabel = FieldPhone.valueLabelStringForCountry(callingCode, value);
	}


	@Override
	public void setValue(String value) {
		// leading non-digit characters are the country code, the rest is the number
		int index = 0;
		while (index < value.length() && !Character.isDigit(value.charAt(index))) {
			index += 1;
		}
		String countryCode = value.substring(0, index);
		String number = value.substring(index);
		// The scan stops at the first digit, so a stored value only splits back correctly when its
		// country code contains no digits; an unknown code clears both codes and the label falls
		// back to the bare number.
		Country c = getCountry(countryCode);
		if (c != null) {
			this.countryCode = c.countryCode;
			this.callingCode = c.callingCode;
		}
		else {
			this.countryCode = null;
			this.callingCode = null;
		}
		this.value = number;
		this.valueLabel = FieldPhone.valueLabelStringForCountry(this.callingCode, this.value);
	}
}
