/*
 * Country parsed from a country XML node, owning its regions and dealers, which the add methods
 * build from a node's subnodes. Countries sort by title ignoring case. The favorite attribute
 * lands in defaultFavourite, while favourite is left for other code to set.
 */
package com.renvofen.builder.dao;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Country implements Comparable<Country>{

	public final static String kXmlNodeCountryNode = "country";
	public final static String kXmlNodeCountryAttributeCode = "code";
	public final static String kXmlNodeCountryAttributeName = "name";
	public final static String kXmlNodeCountryAttributeIcon = "icon";
	public final static String kXmlNodeCountryAttributeIconBase = "iconbase";
	public final static String kXmlNodeCountryAttributeCallingCode = "callingcode";
	public final static String kXmlNodeCountryAttributeFavourite = "favorite";

	public String countryCode = null;
	public String title = null;
	public String flagIcon = null;
	public String callingCode = null;

	public boolean favourite;
	
	// internal relationship
	public Vector<Region> regions = new Vector<Region>();
	public Vector<Dealer> dealers = new Vector<Dealer>();
		
	// Default value from the country node
	public boolean defaultFavourite = false;

	// toolbox
	public Country() {
		super();
	}

	public Country(XmlNodeBase country) {
		this();
		setCountryFromCountryNode(country);
	}
	
	public void cleanRegions() {
		regions.clear();
	}
	
	public void cleanDealers() {
		dealers.clear();
	}
	
	public void cleanCallingCode() {
		callingCode = null;
	}


	/**
	 * Returns the first region whose regionID equals the argument, or null; a null argument never
	 * matches because equals(null) is false.
	 */
	public Region getRegion(String regionID) {
		Region region = null;
		Iterator<Region> regionsEn = regions.iterator();
		while (regionsEn.hasNext()) {
			Region nextRegion = regionsEn.next();
			if (nextRegion.regionID.equals(regionID)) {
				region = nextRegion;
				break;
			}
		}
		
		return region;
	}
	
	public Dealer getDealer(String dealerID) {
		Dealer dealer = null;
		Iterator<Dealer> dealersEn = dealers.iterator();
		while (dealersEn.hasNext()) {
			dealer = dealersEn.next();
			if (dealer.dealerID.equals(dealerID)) {
				break;
			}
			// Cleared after each miss so an unmatched search returns null, not the last dealer.
			dealer = null;
		}
		return dealer;
	}
	
	/**
	 * Every subnode becomes a Region linked back to this country, whatever its tag. Regions are
	 * appended without clearing, so calling this twice duplicates them, and the live vector is
	 * returned.
	 */
	public Collection<Region> addRegionsFromCountryNode(XmlNodeBase country) {
		
		XmlNodeBase region;
		Iterator<XmlNodeBase> enodes = country.getSubnodes().iterator();
		while (enodes.hasNext()) {
			region = enodes.next();
			regions.add(new Region(region,this));
		}
		
		return regions;
	}
	
	/**
	 * Every subnode becomes a Dealer whatever its tag; dealers are appended to the existing list,
	 * and that list itself is returned.
	 */
	public Collection<Dealer> addDealersFromCountryNode(XmlNodeBase country) {
		
		XmlNodeBase dealerXml;
		Dealer dealer;
		Iterator<XmlNodeBase> enodes = country.getSubnodes().iterator();
		
		while (enodes.hasNext()) {
			dealerXml = enodes.next();
			dealer = new Dealer(dealerXml);
			dealers.add(dealer);
		}
		
		return dealers;
	}

	/**
	 * Overwrites code, icon, calling code, title and defaultFavourite; the title comes from the
	 * name attribute, not the body.
	 */
	public void setCountryFromCountryNode(XmlNodeBase country) {
		
		this.countryCode = country.getAttribute(kXmlNodeCountryAttributeCode);

		this.flagIcon = country.getAttribute(kXmlNodeCountryAttributeIcon);

		this.callingCode = country.getAttribute(kXmlNodeCountryAttributeCallingCode);
		this.title = country.getAttribute(kXmlNodeCountryAttributeName);
		this.defaultFavourite = country.getAttributeAsBool(kXmlNodeCountryAttributeFavourite);		
	}

	@Override
	public int compareTo(Country o) {
		// Titles must be non-null. The raw difference is reduced to -1, 0 or 1, e.g. "Spain"
		// against "italy" gives 1.
		int returnValue = this.title.compareToIgnoreCase(o.title);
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
