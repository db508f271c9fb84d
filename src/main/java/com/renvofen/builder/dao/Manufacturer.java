/*
 * Manufacturer parsed from a manufacturer XML node, holding its code, a title taken from the body
 * and the categories it belongs to, ordered by title ignoring case.
 */
package com.renvofen.builder.dao;

import com.renvofen.xmlparser.XmlNodeBase;

public class Manufacturer implements Comparable<Manufacturer> {
	
	public final static String kSeparetorManufacturerCategories = ",";
	public final static String kXmlNodeManufacturerNode = "manufacturer";
	public final static String kXmlNodeManufacturerAttributeCode = "code";
	public final static String kXmlNodeManufacturerAttributeCategories = "categories";

	public String manufacturerID = null;
	public String title = null;
	public boolean favourite = false;
	public String[] categoriesIDs;

	// toolbox
	public Manufacturer() {
		super();
	}

	public Manufacturer(XmlNodeBase manufacturer) {
		this();
		manufacturerID = manufacturer.getAttribute(kXmlNodeManufacturerAttributeCode);
		// The categories attribute is split on commas, e.g. "a,b" gives two IDs; split drops
		// trailing empty strings, so "a," gives one.
		categoriesIDs = manufacturer.getAttribute(kXmlNodeManufacturerAttributeCategories).split(
				kSeparetorManufacturerCategories);
		title = manufacturer.getBody();
	}

	@Override
	public int compareTo(Manufacturer otherManufacturer) {
		// Same case-insensitive, clamped title order as the other dao types.
		int returnValue = this.title.compareToIgnoreCase(otherManufacturer.title);
		if(returnValue < 0) {
			returnValue = -1;
		}else if(returnValue == 0) {
			returnValue = 0;
		}else {
			returnValue = 1;
		}
		
		return returnValue ;
	}
}
