/*
 * Region parsed from a region XML node and linked to the country that owns it, ordered by title
 * ignoring case.
 */
package com.renvofen.builder.dao;

import com.renvofen.xmlparser.XmlNodeBase;

public class Region implements Comparable<Region>{
	
	public final static String kXmlNodeRegionNode = "region";
	public final static String kXmlNodeRegionAttributeID = "id";
	public final static String kXmlNodeRegionAttributeName = "name";
	public final static String kXmlNodeRegionAttributeFavourite = "favorite";
	
	public String regionID = null;
	public String title = null;
	
	/**
	 * XML default for favourite, which this class never sets itself.
	 */
	public boolean defaultFavourite = false;
	public boolean favourite = false;
		
	public Country country;

	// toolbox
	public Region() {
		super();
	}

	public Region(XmlNodeBase region,Country country) {
		this();
		regionID = region.getAttribute(kXmlNodeRegionAttributeID);
		// Unlike dealers and manufacturers, the title is read from the name attribute rather than
		// the node body.
		title = region.getAttribute(kXmlNodeRegionAttributeName);
		defaultFavourite = region.getAttributeAsBool(kXmlNodeRegionAttributeFavourite); 
		this.country = country;
	}

	@Override
	public int compareTo(Region otherRegion) {
		// Titles must be non-null; the result is clamped to -1, 0 or 1.
		int returnValue = this.title.compareToIgnoreCase(otherRegion.title);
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
