/*
 * Treats the value as multi-line address text and keeps coordinates in the node's lat and lon
 * attributes.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class FieldAddress extends Field {
	
	public static final String kXmlNodeFieldAttributeLongitude = "lon";
	public static final String kXmlNodeFieldAttributeLatitude = "lat";

	public FieldAddress(XmlNodeBase fieldNode) {
		super(fieldNode);
	}

	public String title() {
		// Returns the first line, e.g. "1 Main St\nSpringfield" gives "1 Main St".
		String theV = value();
		String[] valueLines = theV.split("\n");
		if (valueLines.length > 0) {
			theV = valueLines[0];
		}
		return theV;
	}
	
	public double latitude() {
		return fieldNode.getAttributeAsLatLon(kXmlNodeFieldAttributeLatitude);
	}
	
	public double longitude() {
		return fieldNode.getAttributeAsLatLon(kXmlNodeFieldAttributeLongitude);
	}
	
	public void setAddress(String address, double lat, double lon) {
		setValue(address);
		// Both coordinates zero marks the field locked and leaves any stored lat and lon
		// attributes unchanged.
		if ((lat == 0 && lon == 0)) {
			fieldNode.setAttributeAsBool(kXmlNodeFieldAttributeLocked,true);
		} else {
			fieldNode.setAttributeAsLatLon(kXmlNodeFieldAttributeLatitude, lat);
			fieldNode.setAttributeAsLatLon(kXmlNodeFieldAttributeLongitude, lon);
		}
	}
}
