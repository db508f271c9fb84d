/*
 * Holds a numeric range as optional integer bounds min and max, with the string form "min,max"
 * where either side may be empty. setValue parses that string into the bounds, value rebuilds it,
 * and valueLabel turns them into readable text. For submission each bound goes under its own key,
 * the field ID with "_min" or "_max", and setValueFromSubmissionPares reads both keys back into
 * the string form before parsing.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class FieldNumberRange extends FieldNumber {
	private Integer min = null;
	private Integer max = null;
	
	public static String valueStringForMin(Integer min, Integer max) {
		return valueStringForMinString(min != null ? min.toString() : null,
				max != null ? max.toString() : null);
	}
	
	public static String valueStringForMinString(String min, String max) {
		StringBuffer returnValue = new StringBuffer();
		if (min != null) {
			returnValue.append(min);
		}
		returnValue.append(Field.kSeparetorFieldRangeSteps);
		if (max != null) {
			returnValue.append(max);
		}
		// A lone comma means neither bound, so it gives null; e.g. (5, null) gives "5," and (null,
		// 10) gives ",10".
		return returnValue.length() > 1 ? returnValue.toString() : null;
	}
	
	public FieldNumberRange(XmlNodeBase field) {
		super(field);
	}

	public String getMinString() {
		return this.min != null ? this.min.toString() : null;
	}
	
	public String getMaxString() {
		return this.max != null ? this.max.toString() : null;
	}
	
	public String fromSubmissionAttribute() {
		return this.fieldID() + Field.kSufixFieldRangeMin;
	}
	
	public String toSubmissionAttribute() {
		return this.fieldID() + Field.kSufixFieldRangeMax;
	}
	
	/**
	 * The original is always the empty range, whatever the node's body holds.
	 */
	public String originalValue() {
		return valueStringForMin(null,null);
	}
	
	public String value() {
		return valueStringForMin(this.min, this.max);		
	}
	
	/**
	 * Examples with unit kg: 5 and 10 give "5 - 10 kg", only 10 gives "< 10 kg", only 5 gives "> 5
	 * kg".
	 */
	public String valueLabel() {
		String returnValue = null;
		if (this.min != null) {
			returnValue = this.min.toString();
		}
		if (this.max != null) {
			if (returnValue != null) {
				returnValue = returnValue + " - " + max.toString();
			} else {
				returnValue = "< " + max.toString();
			}
		} else if (returnValue != null) {
			returnValue = "> " + returnValue;
		}
		if (unit() != null && returnValue != null) {
			returnValue = returnValue + " " + unit();
		}
		return returnValue;
	}
	
	/**
	 * Bounds are written as plain integers joined by "&", e.g. id price gives
	 * "price_min=5&price_max=10"; null when both are unset.
	 */
	public String submissionPares() {
		String returnValue = null;
		if (this.min != null) {
			returnValue = fromSubmissionAttribute() + "=" + this.min;
		}
		if (this.max != null) {
			if (returnValue == null) {
				returnValue = toSubmissionAttribute() + "=" + this.max;
			} else {
				returnValue = returnValue + "&" + toSubmissionAttribute() 
					+"=" + this.max;
			}
		}
		return returnValue;
	}	
	
	public void setValue(String valueString) {
		if (valueString != null) {
			// String.split drops trailing empty parts, so "5," yields one part and sets only min,
			// while ",10" yields two with the first empty and sets only max; non-integer parts
			// make Integer.parseInt throw.
			String[] minMax = valueString.split(Field.kSeparetorFieldRangeSteps);
			if (minMax.length < 1) {
				this.min = null;
				this.max = null;
			} else if (minMax.length < 2) {
				if (valueString.startsWith(Field.kSeparetorFieldRangeSteps)) {
					this.min = null;
					this.max = Integer.parseInt(minMax[0]);
				} else {
					this.min = Integer.parseInt(minMax[0]);
					this.max = null;
				}
			} else {
				if (valueString.startsWith(Field.kSeparetorFieldRangeSteps)) {
					this.min = null;
					this.max = Integer.parseInt(minMax[1]);
				} else if (valueString.endsWith(Field.kSeparetorFieldRangeSteps)) {
					this.min = Integer.parseInt(minMax[0]);
					this.max = null;
				} else {
					this.min = Integer.parseInt(minMax[0]);
					this.max = Integer.parseInt(minMax[1]);
				}
			}
		} else {
			this.min = null;
			this.max = null;
		}
	}

	public boolean setValueFromSubmissionPares(String[] pares) {
		String fromAttrib = fromSubmissionAttribute();
		String toAttrib = toSubmissionAttribute();
		String from = null;
		String to = null;
		for (int k=0; k<pares.length; k++) {
			String[] fieldValue = pares[k].split("=");
			if (fieldValue.length > 1) {
				String fieldID = fieldValue[0];
				// The first pair for each key wins, and scanning stops once both are found; values
				// are not URL-decoded here.
				if (from == null && fieldID.equals(fromAttrib)) {
					from = fieldValue[1];
				} else if (to == null && fieldID.equals(toAttrib)) {
					to = fieldValue[1];
				}
				if (from != null && to != null) {
					break;
				}
			}
		}
		boolean foundValue = !(from == null && to == null);
		if (foundValue == true) {
			this.setValue(valueStringForMinString(from, to));
		}
		return foundValue;
	}
}
