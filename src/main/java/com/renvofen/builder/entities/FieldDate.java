/*
 * Keeps a date field's value as a Date, parsed with the format attribute and shown with the
 * displayformat attribute. setValue parses text into the Date, and value and valueLabel format it
 * back on each call, so the inherited value and valueLabel strings are not used. The constructor
 * also records which date parts the format contains, as bit flags in components, and the latest
 * year to offer in lastYear.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FieldDate extends Field {
	
	/**
	 * Bit flags combined with | into components.
	 */
	public static final int EDateComponentNone = 0x0000;
	public static final int EDateComponentYear = 0x0001;
	public static final int EDateComponentMonth = 0x0002;
	public static final int EDateComponentDay = 0x0004;
	public static final int EDateComponentHour = 0x0008;
	public static final int EDateComponentMinutes = 0x0010;
	
	public String format;
	public String displayformat;
	public int lastYear;
	public int components; 
	private Date date;
	
	/**
	 * Reparses value with format and reformats it with displayformat; text that does not parse
	 * gives null after the stack trace is printed.
	 */
	public static String valueLabelForValue(String value, String format, String displayformat) {
		String returnValue = null;
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(format);
		Date dateTemp = null;
		try {
			dateTemp = dateFormat1.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (dateTemp != null) {
			SimpleDateFormat dateFormat2 = new SimpleDateFormat(displayformat);
			returnValue = dateFormat2.format(dateTemp);
		}
		return returnValue;
	}
	
	public static String valueLabelForDate(Date date, String displayformat) {
		String returnValue = null;
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(displayformat);
			returnValue = dateFormat.format(date);
		}
		return returnValue;
	}
	
	public static String valueForDate(Date date, String format) {
		String returnValue = null;
		if (date != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			returnValue = dateFormat.format(date);
		}
		return returnValue;
	}
	
	public static Date dateFromValue(String value, String format) {
		Date valueDate = null;
		if (value != null && format != null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			try {
				valueDate = dateFormat.parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return valueDate;
	}

	public FieldDate(XmlNodeBase field) {
		super(field);
		// Without a format attribute the value is year and month, "yyyyMM", and the display format
		// falls back to the same pattern.
		format = field.getAttributeDef(kXmlNodeFieldAttributeFormat, "yyyyMM");
		displayformat = field.getAttributeDef(kXmlNodeFieldAttributeDisplayFormat, format);
		Calendar today = Calendar.getInstance();
		lastYear = field.getAttributeAsIntDef(kXmlNodeFieldAttributeMaxYear, today.get(Calendar.YEAR));
		components = EDateComponentNone;
		// Checks single pattern letters, so "dd/MM/yyyy HH:mm" yields year, month and day plus
		// both time flags from the colon; a time pattern without a colon sets neither time flag.
		int index = format.indexOf('y');
		if (index != -1) {
			components |= EDateComponentYear;
		}
		index = format.indexOf('M');
		if (index != -1) {
			components |= EDateComponentMonth;
		}
		index = format.indexOf('d');
		if (index != -1) {
			components |= EDateComponentDay;
		}
		index = format.indexOf(':');
		if (index != -1) {
			components |= EDateComponentHour | EDateComponentMinutes;
		}
		// Repeated because the reset run by the superclass constructor came before format was set,
		// when dateFromValue returned null.
		resetOriginal();
	}

	@Override
	public void resetOriginal() {
		this.setValue(originalValue());
	}
	
	@Override
	public String valueLabel() {
		return valueLabelForDate(date, this.displayformat); 
	}

	@Override
	public String value() {
		return valueForDate(date,this.format);
	}
	
	@Override
	public void setValue(String valueString) {
		date = dateFromValue(valueString, this.format);
	}
		
}
