/*
 * Extends a number field so the value also holds an engine count, as "engines,power"; e.g. "2,150"
 * with unit hp is shown as "2 x 150 hp".
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class FieldEngine extends FieldNumber {
	public static final String kXmlNodeFieldAttributeEngines = "engines";
	public static final String kSeparetorFieldEnginesSteps = ",";
	
	private float engines;
	private String power;
	
	public static String valueLabelStringForUnit(String unit, String number, String engines) {
		String power = FieldNumber.valueLabelStringForUnit(unit, number);
		return power != null ? engines + " x " + power : null;
	}
	
	public static String valueForNumber(String number, String engines) {
		return number != null ? engines + kSeparetorFieldEnginesSteps + number : null;
	}
	
	public FieldEngine(XmlNodeBase field) {
		super(field);
		// The superclass constructor only filled value and valueLabel through the overridden
		// originalValue; this parses the value into engines and power.
		setValue(this.value);
	}

	public String originalEngines() {
		// Defaults to one engine when the attribute is absent.
		return this.fieldNode.getAttributeDef(kXmlNodeFieldAttributeEngines, "1");
	}
	
	public float getEngines() {
		return this.engines;
	}
	
	public String getPower() {
		return this.power;
	}
	
	public String originalValue() {
		return valueForNumber(super.originalValue(),originalEngines());
	}
	
	public String originalValueLabel() {
		return valueLabelStringForUnit(unit(),super.originalValue(),originalEngines());
	}
	
	public void setValue(String valueString) {
		if (valueString != null) {	
			String[] values = valueString.split(kSeparetorFieldEnginesSteps);
			// Text without a comma resets power to null and engines to one but leaves value and
			// valueLabel as they were; a non-numeric count makes Float.parseFloat throw.
			if (values.length > 1) {
				this.power = values[1];
				this.engines = Float.parseFloat(values[0]);
				this.value = valueString;
				this.valueLabel = valueLabelStringForUnit(unit(), this.power,values[0]);
			} else {
				this.power = null;
				this.engines = 1;
			}
		} else {
			this.power = null;
			this.engines = 1;
		}
	}
}
