/*
 * Models a price field that keeps an amount in the inherited value and an optional currency code
 * beside it. resetOriginal reads both from the XML node, and setValue splits typed input at the
 * first digit. Every change recomputes the label through the shared static formatter.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

import java.text.ParseException;
import java.util.Currency;

public class FieldPrice extends Field {
	public static final String kXmlNodeFiledAttributeCurrency = "currency";
	
	public static String valueStringForCurrency (String currency, String number) {
		// Example: "EUR" and "1500" give "EUR1500"; a null or empty amount returns the currency
		// alone.
		return number != null && number.length() > 0 ? (currency != null ? currency + number : number) : currency;
	}
	
	public static String valueLabelStringForCurrency(String currency, String number) {
		String returnValue = null;
		if(number != null) {
			// The integer instance parses only the whole part, so "1500.75" yields 1500;
			// unparsable text leaves n null and the method returns null.
			java.text.NumberFormat nf = java.text.NumberFormat.getIntegerInstance();
			Number n = null;
			try {
				n = nf.parse(number);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			if (n != null) {
				// Without a currency code the amount shows as a plain number.
				if (currency != null && currency.length() > 0) {
					// Currency.getInstance throws IllegalArgumentException for text that is not an
					// ISO 4217 code, so a non-empty prefix has to be a valid code.
					Currency c = Currency.getInstance(currency);
					nf = java.text.NumberFormat.getCurrencyInstance();
					// Fraction digits are set to zero so the label shows whole units, matching the
					// integer that was parsed.
					nf.setMaximumFractionDigits(0);
					nf.setCurrency(c);
				}
				returnValue = nf.format(n);
			}
		}
		
		return returnValue;
	}
	

	public FieldPrice(XmlNodeBase field) {
		super(field);
	}

	@Override
	public String originalValue() {
		return FieldPrice.valueStringForCurrency(fieldNode.getAttribute(FieldPrice.kXmlNodeFiledAttributeCurrency), fieldNode.getBody());
	}
	
	@Override
	public String originalValueLabel() {
		return FieldPrice.valueLabelStringForCurrency(fieldNode.getAttribute(FieldPrice.kXmlNodeFiledAttributeCurrency), fieldNode.getBody());
	}
	
	
	@Override
	public String value() {
		return FieldPrice.valueStringForCurrency(currency, value);
	}
	
	@Override
	public void resetOriginal () {
		value = fieldNode.getBody();
		currency = fieldNode.getAttribute(FieldPrice.kXmlNodeFiledAttributeCurrency);
		valueLabel = FieldPrice.valueLabelStringForCurrency(currency, value);
	}

	private String currency;
	
	public String getCurrency () {
		return currency;
	}
	
	public String amount () {
		return value;
	}
	

	@Override
	public void setValue(String value) {
		// leading non-digit characters are the currency code, the rest is the amount
		int index = 0;
		while (index < value.length() && !Character.isDigit(value.charAt(index))) {
			index += 1;
		}
		this.value = value.substring(index);
		
		// With no leading letters the currency becomes an empty string rather than null, and the
		// label then formats a plain number because of the length check.
		currency = value.substring(0, index);
		this.valueLabel = FieldPrice.valueLabelStringForCurrency(currency, this.value);
	}
}
