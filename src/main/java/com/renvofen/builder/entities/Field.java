/*
 * Holds one form field read from an XML node, keeping a current value and a display label apart
 * from the node's body, which remains the original value. Construction copies the original into
 * value and valueLabel through resetOriginal; setValue changes both, and setValueLabel changes
 * only the label. The value travels to and from a submission as an "id=encoded value" pair,
 * written by submissionPares and read back by setValueFromSubmissionPares. Subclasses change the
 * value's form by overriding originalValue, originalValueLabel, setValue and the getters.
 */
package com.renvofen.builder.entities;

import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class Field {
	public static final String kXmlNodeFieldNode = "field";
	public static final String kXmlNodeFieldAttributeID = "id";
	public static final String kXmlNodeFieldAttributeIcon = "icon";
	public static final String kXmlNodeFieldAttributeType = "type";
	public static final String kXmlNodeFieldAttributeLabel = "label";
	public static final String kXmlNodeFieldAttributeUnit = "unit";
	public static final String kXmlNodeFieldAttributeFormat = "format";
	public static final String kXmlNodeFieldAttributeDisplayFormat = "displayformat";
	public static final String kXmlNodeFieldAttributeDefault = "default";
	public static final String kXmlNodeFieldAttributeSteps = "steps";
	public static final String kXmlNodeFieldAttributeColor = "color";
	public static final String kXmlNodeFieldAttributeLocked = "locked";
	public static final String kXmlNodeFieldAttributeRequired = "required";
	
	public static final String kSufixFieldRangeMin = "_min";
	public static final String kSufixFieldRangeMax = "_max";
	public static final String kSeparetorFieldRangeSteps = ",";
	
	public static final String kXmlNodeFieldAttributeMaxYear = "maxyear";
	public static final String kXmlNodeFieldAttributeTypeHiddenValue = "hidden";
	
	/**
	 * Current value and its display text; subclasses write these directly as well.
	 */
	protected String value;
	protected String valueLabel;
	protected XmlNodeBase fieldNode;
	
	public enum KeyboardType {
		KeyboardTypeDefault,
		KeyboardTypeURL,    
		KeyboardTypeEmailAddress,
		KeyboardTypeNumberPad,
		KeyboardTypeDecimalPad,
		KeyboardTypePhonePad
	}
	
	public static String valueFromXmlNode(XmlNodeBase field) {
		return field.getBody();
	}
	
	public Field() {
	}
	
	public Field(XmlNodeBase field) {
		this();
		fieldNode = field;
		// Runs before a subclass constructor has set its own fields, so overrides reached from
		// here see those fields unset; several subclasses repeat the reset or a setValue once
		// ready.
		resetOriginal();
	}
	
	public String fieldID() {
		return fieldNode.getAttribute(kXmlNodeFieldAttributeID);
	}
	
	public String icon() {
		return fieldNode.getAttribute(kXmlNodeFieldAttributeIcon);
	}
	
	public String type() {
		return fieldNode.getAttribute(kXmlNodeFieldAttributeType);
	}
	
	public String label() {
		return fieldNode.getAttribute(kXmlNodeFieldAttributeLabel);
	}
	
	public  String attribute(String attribute) {
		return fieldNode.getAttribute(attribute);
	}
	
	public String originalValue() {
		return Field.valueFromXmlNode(fieldNode);
	}
	
	/**
	 * Defaults to the raw original value; subclasses such as FieldNumber add a unit.
	 */
	public String originalValueLabel() {
		return originalValue();
	}
	
	public String value() {
		return this.value;
	}
	
	public final XmlNodeBase node() {
		return fieldNode;
	}
	
	public String valueLabel() {
		return this.valueLabel;
	}
	
	public int color() {
		return fieldNode.getAttributeAsInt(kXmlNodeFieldAttributeColor);
	}
	
	public boolean isRequired() {
		return fieldNode.getAttributeAsBoolDef(kXmlNodeFieldAttributeRequired, false);
	}
	
	public boolean isLocked() {
		return fieldNode.getAttributeAsBoolDef(kXmlNodeFieldAttributeLocked, false);
	}
	
	/**
	 * Gives null when there is no value, so the field can be left out; otherwise the pair is the
	 * field ID, "=" and the value as encoded by StringUtil.urlEncode.
	 */
	public String submissionPares() {
		String strPar = null;
		if (this.value() != null) {
			strPar = fieldID() + "=" + StringUtil.urlEncode(this.value());
		}
		return strPar;
	}
		
	public void resetOriginal() {
		this.value = originalValue();
		this.valueLabel = originalValueLabel();
	}
	
	/**
	 * Sets the label equal to the value; call setValueLabel afterwards when the shown text must
	 * differ.
	 */
	public void setValue(String valueString) {
		this.valueLabel = valueString;
		this.value = valueString;
	}
	
	public void setValueLabel(String valueLabelString) {
		this.valueLabel = valueLabelString;
	}
	
	/**
	 * Scans every pair without stopping, so when the ID repeats the last match wins; pairs without
	 * text after "=" are skipped, and for "id=a=b" only "a" is used.
	 */
	public boolean setValueFromSubmissionPares(String[] pares) {
		boolean foundValue = false;
		for (int k=0; k<pares.length; k++) {
			String[] fieldValue = pares[k].split("=");
			if (fieldValue.length > 1) {
				String fieldID = fieldValue[0];
				if (fieldID.equals(fieldID())) {
					foundValue = true;
					// The pairs hold URL-encoded values, as submissionPares writes them.
					try {
						this.setValue(URLDecoder.decode(fieldValue[1], StringUtil.kEncodeType));
					} catch (UnsupportedEncodingException e) {
						// On an unknown charset the value stays unchanged, yet the method still
						// reports it as found.
						e.printStackTrace();
					}
				} 
			}
		}
		return foundValue;
	}
	
	/**
	 * Builds a multi-line description of the node's attributes and original value, for logging.
	 */
	public String toString() {
		return new StringBuilder().
			append("ID:").append(fieldID()).
			append(" Type:").append(type()).
			append(" Label:").append(label()).
			append(" Icon:").append(icon()).
			append(" Lock:").append(isLocked() ? "true" : "false").
			append(" Required:").append(isRequired() ? "true" : "false").
			append("\n OriginaValue:").append(originalValue()).
			append(" \nOriginalLabel:").append(originalValueLabel()).
			append("\nSubmissionValues:").append(submissionPares()).
			toString();
	}
}
