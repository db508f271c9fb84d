/*
 * Models a range field whose minimum and maximum are picked from a list of steps expanded from the
 * node's steps attribute. The pair travels as a "min,max" string through value() and setValue. It
 * travels as separate fieldID_min and fieldID_max parameters through submissionPares and
 * setValueFromSubmissionPares. When no bound is chosen, the index helpers fall back to the
 * default_min and default_max attributes so a picker starts at a defined position.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Vector;

public class FieldSteps extends Field {
	private String [] steps;
	private String unit;
	private String defaultMax;
	private String defaultMin;
	
	private String minValue;
	private String maxValue;
	
	
	// replaces the trailing 'x' placeholders of a step with every zero-padded digit combination
	public static String[] expandValues (String[] values) {
		int nValues = values.length;
		
		Vector<String> result = new Vector<String>();
		
		for (int i = 0; i < nValues; i++) {
			String val = values[i];
			// Everything from the first x, in either case, to the end counts as placeholder
			// digits. Example: "1xx" gives nx 2, the format "%02d" and the 100 values "100" to
			// "199"; each extra x multiplies the count by ten.
			int index = val.toLowerCase().indexOf('x');
			if (index == -1) {
				result.add(val);
			}
			else {
				int nx = val.length() - index;
				int nadd = (int) Math.pow(10, nx);
				String perfix = val.substring(0, index);
				String append = "%0" + String.valueOf(nx) + "d";
				
				for (int z = 0; z < nadd; z++) {
					result.add(perfix + String.format(append, z));
				}
			}
		}
		
		return result.toArray(new String[result.size()]);
	}
	

	/**
	 * Examples: (null, null) gives ",", ("5", null) gives "5," and (null, "9") gives ",9".
	 */
	public static String valueStringForFrom(String min, String max) {
		String returnValue;
		if(min != null) {
			returnValue = min + ",";
		}
		else {
			returnValue = ",";
		}
		if(max != null) {
			returnValue += max;
		}
		return returnValue;
	}
	

	public FieldSteps(XmlNodeBase field) {
		super(field);
		steps = FieldSteps.expandValues(field.getAttribute("steps").split(","));
		unit = field.getAttribute("unit");
		defaultMax = field.getAttribute("default_max");
		defaultMin = field.getAttribute("default_min");
		minValue = null;
		maxValue = null;
	}
	
	public String getUnit () {
		return unit;
	}
	
	
	public String getMinValue () {
		return minValue;
	}
	
	public String getMaxValue () {
		return maxValue;
	}
	
	public String getDefaultMinValue () {
		return defaultMin;
	}
	
	public String getDefaultMaxValue () {
		return defaultMax;
	}
	
	
	public String [] getSteps() {
		return steps;
	}
	


	public String fromSubmissionAttribute () {
		return fieldID() + "_min";
	}
	
	public String toSubmissionAttribute() {
		return fieldID() + "_max";
	}
	

	@Override
	public String originalValue() {
		return valueStringForFrom (null, null);
	}
	

	@Override
	public String value() {
		return valueStringForFrom (minValue, maxValue);
	}
	

	/**
	 * Examples with unit "kg": both bounds give "5 - 9 kg", only a max gives "< 9 kg", and only a
	 * min gives "> 5 kg". Empty strings count as missing, and with no bound the result is null
	 * with no unit.
	 */
	@Override
	public String valueLabel() {
		String returnValue = null;
		if (minValue != null && minValue.length() > 0) {
			returnValue = minValue;
		}
		if(maxValue != null && maxValue.length() > 0) {
			if(returnValue != null) {
				returnValue += (" - " + maxValue);
			}
			else {
				returnValue = ("< " + maxValue);
			}
		}
		else if(returnValue != null) {
			returnValue = "> " + returnValue;
		}
		if(unit != null && returnValue != null) {
			returnValue += " " + unit;
		}
		return returnValue;
	}
	
	@Override
	public String submissionPares() {
		String returnValue = null;
		
		if (minValue != null && minValue.length() > 0) {
			returnValue = fromSubmissionAttribute() + "=" + minValue;
		}
		
		if(maxValue != null && maxValue.length() > 0) {
			if(returnValue == null) {
				returnValue = toSubmissionAttribute() + "=" + maxValue;
			}
			else {
				returnValue += ("&" + toSubmissionAttribute() + "=" + maxValue);
			}
		}
		return returnValue;
	}
	

	@Override
	public void setValue(String value) {
		// String.split drops trailing empty strings, so "5," gives ["5"] and sets only the
		// minimum, and "," gives an empty array and clears both. ",9" gives ["", "9"] and stores
		// an empty minimum, which the label and submission code treat as unset.
		String [] minMax = value.split(",");
		
		if (minMax.length < 1) {
			minValue = null;
			maxValue = null;
		}
		else if (minMax.length < 2) {
			if (value.startsWith(",")) {
				minValue = null;
				maxValue = minMax[0];
			}
			else {
				minValue = minMax[0];
				maxValue = null;
			}
		}
		else {
			minValue = minMax[0];
			maxValue = minMax[1];
		}
	}

	@Override
	public boolean setValueFromSubmissionPares(String[] pares) {
		String fromAttrib = fromSubmissionAttribute();
		String toAttrib = toSubmissionAttribute();
		String from = null, to = null;
		
		for (String f : pares) {
			// Only the first match for each attribute is kept, and the loop stops once both are
			// found; a pair with nothing after "=" splits to one element and is skipped.
			String [] fieldValue = f.split("=");
			if (fieldValue.length > 1) {
				String fieldID = fieldValue[0];
				if(from == null && fieldID.equals(fromAttrib)) {
					from = fieldValue[1];
				}
				else if(to == null && fieldID.equals(toAttrib)) {
					to = fieldValue[1];
				}
				if(from != null && to != null) {
					break;
				}
			}
		}
		
		boolean foundValue = false;
		
		if(from != null || to != null) {
			foundValue = true;
		}
		
		if (foundValue) {
			this.setValue(FieldSteps.valueStringForFrom(from, to));
		}

		return foundValue;
	}
	

	/**
	 * Returns the position of the first step equal to value; a null value or one not in the list
	 * gives 0. Example: with steps "100" to "199", the value "150" gives 50.
	 */
	public int getIndexForValue(String value) {
		int index = 0;
		
		if(value != null) {
		  for (String v : steps) {
			  if (v.equals(value)) {
				  break;
			  }
			  index++;
		  }
		}
		
		if(steps == null || index >= steps.length) {
			index = 0;
		}
		
		return index;
	}
	
	public int getIndexOfMinValue () {
		return getIndexForValue(minValue != null ? minValue : defaultMin);
	}
	
	
	public int getIndexOfMaxValue () {
		return getIndexForValue(maxValue != null ? maxValue : defaultMax);
	}
}
