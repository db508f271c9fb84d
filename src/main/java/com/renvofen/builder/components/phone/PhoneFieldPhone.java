/*
 * Builds a phone field from an XML node and resolves each country code through the app-wide
 * delegate, casting the answer to Country.
 */
package com.renvofen.builder.components.phone;

import com.renvofen.app.AppDelegate;
import com.renvofen.builder.dao.Country;
import com.renvofen.builder.entities.FieldPhone;
import com.renvofen.xmlparser.XmlNodeBase;

public class PhoneFieldPhone extends FieldPhone {
	
	public PhoneFieldPhone(XmlNodeBase field) {
		super(field);
	}
	@Override
	public Country getCountry(String countryCode) {
		return (Country)AppDelegate.appDelegate().getCountry(countryCode);
	}
}
