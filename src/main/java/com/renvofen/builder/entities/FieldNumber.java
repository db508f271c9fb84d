/*
 * Adds a unit and precision to a field and shows the value with its unit.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class FieldNumber extends Field {
	
	public static final String kXmlNodeFieldAttributePrecision = "precision";

	public FieldNumber(XmlNodeBase field) {
		super(field);
	}

	public String unit() {
		return this.fieldNode.getAttribute(kXmlNodeFieldAttributeUnit); 
	}
	
	public int precision() {
		return this.fieldNode.getAttributeAsInt(kXmlNodeFieldAttributePrecision);		
	}
	
	/**
	 * Null or empty text gives null; otherwise the unit follows after a space, e.g. "12" with "kg"
	 * gives "12 kg", and no unit leaves the number as is.
	 */
	public static String valueLabelStringForUnit(String unit, String number) {
		if (number == null || number.length() <= 0) {
			number = null;
		} else if (unit != null) {
			number = number + " " + unit;
		}
		return number;
	}
	
	public String originalValueLabel() {
		return FieldNumber.valueLabelStringForUnit(unit(), originalValue());
	}
	
	public KeyboardType keyboardType() {
		KeyboardType type = KeyboardType.KeyboardTypeNumberPad;
		// Any nonzero precision asks for a decimal pad.
		if (precision() != 0) {
			type = KeyboardType.KeyboardTypeDecimalPad;
		} 
		return type;
	}
	
	public void setValue(String valueString) {
		this.value = valueString;
		this.valueLabel = FieldNumber.valueLabelStringForUnit(unit(), this.value);
	}
	
	
}
