/*
 * Holds the reference data the application starts from: countries keyed by code, each carrying its
 * regions, dealers and calling code; categories keyed by ID; lists of manufacturers and
 * currencies; and icon base URLs plus a categories title. The set...FromXmlNode methods fill these
 * from parsed XML nodes and return how many matching child nodes they handled. Region, dealer and
 * calling-code loading all merge into the one countries map, creating a Country the first time its
 * code appears. Both the category and manufacturer setters call resetCategoriesManufacturers, so
 * those two can be loaded in either order.
 */
package com.renvofen.builder.entities;

import com.renvofen.builder.dao.Category;
import com.renvofen.builder.dao.Country;
import com.renvofen.builder.dao.Currency;
import com.renvofen.builder.dao.Dealer;
import com.renvofen.builder.dao.Manufacturer;
import com.renvofen.builder.dao.Region;
import com.renvofen.xmlparser.XmlNodeBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Collection of entities that define the initial context for application
 */
public class World {
	/**
	 * Keyed by the country node's code attribute and shared by region, dealer and calling-code
	 * loading.
	 */
	public Map<String, Country> countries;
	/**
	 * Keyed by categoryID; a later category with the same ID replaces the earlier one in the map.
	 */
	public Map<String, Category> categories; 
	public Vector<Manufacturer> manufacturers; 
	public Vector<Currency> currencies; 
	public String categoriesBaseIconUrl;
	public String categoriesTitle;
	public String countriesBaseIconUrl; 
	public String currenciesBaseIconUrl;
	
	
	public World() {
		countries = new HashMap<String, Country>();
		categories = new HashMap<String, Category>();
		manufacturers = new Vector<Manufacturer>();
		currencies = new Vector<Currency>();
	}
	
	/**
	 * The Country objects stay in the map; only each one's own cleanRegions is called, so later
	 * loads merge into the same objects.
	 */
	public void cleanRegions() {
		for (Country c : countries.values()) {
			c.cleanRegions();
		}
	}
	public void cleanDealers() {
		for (Country c : countries.values()) {
			c.cleanDealers();
		}
	}
	public void cleanCallingCodes() {
		for (Country c : countries.values()) {
			c.cleanCallingCode();
		}
	}
	/**
	 * Clearing the list does not remove manufacturers already linked into categories;
	 * resetCategoriesManufacturers rebuilds those links.
	 */
	public void cleanManufacturers() {
		manufacturers.clear();
	}
	public void cleanCategories() {
		categories.clear();
	}
	public void cleanCurrencies() {
		currencies.clear();
	}
	/**
	 * Rebuilds every category's manufacturer list from the current manufacturers. Example: a
	 * manufacturer whose categoriesIDs are {"a","x"}, with only "a" loaded, is added to category
	 * a, and the unknown ID x is skipped.
	 */
	public void resetCategoriesManufacturers() {
		for (Category c : categories.values()) { //cleaning to avoid multiple entries
			c.cleanManufacturers();
		}
		
		for (Manufacturer m : manufacturers) {
			String[] catIDs = m.categoriesIDs;
			// categoriesIDs must be non-null for every manufacturer, because its length is read.
			for (int i=0; i<catIDs.length; i++) {
				Category c = categories.get(catIDs[i]);
				if (c != null) 
					c.addManufacturer(m);
			}
		}
	}
	
	//Getters for entities
	public Manufacturer getManufacturer(String manufacturerCode) {
		// Linear search by manufacturerID; returns the first match in list order, or null.
		Manufacturer s = null;
		for (Manufacturer t : manufacturers) {
			if (t.manufacturerID.equals(manufacturerCode)) {
				s = t;
				break;
			}
		}
		return s;
	}
	
	public Country getCountryForRegion(String regionID) {
		Country country = null;
		
    	// HashMap iteration order is unspecified, so if two countries held the same region ID,
    	// which country is returned is not defined.
    	Iterator<Country> countriesEn = countries.values().iterator();
		Region region = null;
    	
    	// Stops at the first country whose getRegion returns non-null, leaving country pointing at
    	// that owner.
    	while(region == null && countriesEn.hasNext()) {
    		country = countriesEn.next();
    		region = country.getRegion(regionID);
    	}
		
		// On a miss, country still holds the last country examined, so region alone decides
		// whether it is returned.
		return region != null ? country : null;
	}
	
	public Category getCategory(String categoryID) {
		return categories.get(categoryID);
	}
	
	public Currency getCurrency(String currencyCode) {
		Currency c;
		// Scans in insertion order and returns the first currency whose currencyCode equals the
		// argument.
		Iterator<Currency> currenciesEn = currencies.iterator();

		while(currenciesEn.hasNext()) {
			c = currenciesEn.next();
			if (c == null || c.currencyCode.equals(currencyCode))
				return c;
		}
		
		return null;
	}
	
	public Region getRegion(String regionID) {
		Region region = null;
		Country country = null;
		Iterator<Country> countriesEn = countries.values().iterator();
		// Same scan as getCountryForRegion, returning the region itself instead of its country.
		while(region == null && countriesEn.hasNext()) {
			country = countriesEn.next();
			region = country.getRegion(regionID);
		}
		
		return region;
	}
	
	public Dealer getDealer(String dealerID) {
		Dealer dealer = null;
		Country country = null;
		Iterator<Country> countriesEn = countries.values().iterator();
		while(dealer == null && countriesEn.hasNext()) {
			country = countriesEn.next();
			dealer = country.getDealer(dealerID);
		}
		return dealer;
	}
	
	public Country getCountry(String countryCode) {
		Country c = null;
		
		// Compares each Country's own countryCode instead of looking up the map key, so every
		// country may be visited.
		Iterator<Country> countriesEn = countries.values().iterator();
		while(countriesEn.hasNext()) {
			Country t = countriesEn.next();
			if (t.countryCode.equals(countryCode)) {
				c = t;
				break;
			}
		}
		
		return c;
	}

	
	//Getters for arrays of entities
	public List<Country> countries() {
		// Returns a new list, so sorting or editing it leaves the map untouched.
		return new ArrayList<Country>(this.countries.values());
	}
	
	public List<Country> countriesOrder() {
		List<Country> countriesArray = this.countries();
		// Sorts by Country's natural ordering, so Country must be Comparable.
		Collections.sort(countriesArray);
		return countriesArray;
	}
	
	public Collection<Region> regions() {
		// Concatenates every country's regions, in map iteration order, into a new Vector.
		Vector<Region> regions = new Vector<Region>();
		
		Iterator<Country> countriesEn = countries.values().iterator();
		while(countriesEn.hasNext()) {
			Country country = countriesEn.next();
			regions.addAll(country.regions);
		}
		
		return regions;
	}
	
	public Collection<Dealer> dealers() {
		Vector<Dealer> dealers = new Vector<Dealer>();

		Iterator<Country> countriesEn = countries.values().iterator();
		while(countriesEn.hasNext()) {
			Country country = countriesEn.next();
			dealers.addAll(country.dealers);
		}
		
		return dealers;
	}
	
	public List<Category> categories() {
		return new ArrayList<Category>(this.categories.values());
	}
	
	public Collection<Category> sortedCategories() {
		List<Category> categoriesArray = this.categories();
		// Orders by ascending index, which setCategoriesFromXmlNode assigns in document order. For
		// example, indexes 2, 0, 1 sort to 0, 1, 2, so categories come back in the order they
		// appeared in the XML.
		Collections.sort(categoriesArray, new Comparator<Category>(){
			@Override
			public int compare(Category c1, Category c2) {
				int returnValue = -1;

				if (c1.index > c2.index) {
					returnValue = 1;
				} else if (c1.index == c2.index) {
					returnValue = 0;
				}

				return returnValue;
			} 
		});
		return categoriesArray;
	}
	
	//Setters that parse XML nodes and return the number of parsed entries
	public int setRegionsFromXmlNode(XmlNodeBase regions) {
		// Counts country nodes that have a code attribute, not individual regions; children with
		// other names are ignored.
		int nRegions = 0;

		Iterator<XmlNodeBase> enodes = regions.getSubnodes().iterator();
		while (enodes.hasNext()) {
			XmlNodeBase countryXml = enodes.next();

			String countryCode = countryXml.getAttribute("code");

			if (countryXml.getName().equals("country") && countryCode != null) {
				Country country = countries.get(countryCode);
				// An unknown code creates the Country from this same node, and its regions are
				// still added below.
				if (country == null) {
					country = new Country(countryXml);
					countries.put(countryCode, country);
				} 
				
				country.addRegionsFromCountryNode(countryXml);
				nRegions++;
			}
		}

		return nRegions;
	}
	
	public int setDealersFromXmlNode(XmlNodeBase dealers) {
		int nCountries = 0;

		Iterator<XmlNodeBase> enodes = dealers.getSubnodes().iterator();
		while (enodes.hasNext()) {
			XmlNodeBase countryXml = enodes.next();

			String countryCode = countryXml.getAttribute("code");

			if (countryXml.getName().equals("country") && countryCode != null) {
				Country country = countries.get(countryCode);
				if (country == null) {
					country = new Country(countryXml);
					countries.put(countryCode, country);
				} 
				
				country.addDealersFromCountryNode(countryXml);
				nCountries++;
			}
		}

		return nCountries;
	}
	
	public int setManufacturersFromXmlNode(XmlNodeBase brands) {
		int nManufacturers = 0;
		Iterator<XmlNodeBase> enodes = brands.getSubnodes().iterator();
		while (enodes.hasNext()) {
			XmlNodeBase manufacturerXml = enodes.next();
			
			if (manufacturerXml.getName().equals("manufacturer")) {
				// Manufacturers are appended, so loading twice without cleanManufacturers keeps
				// both sets.
				manufacturers.add(new Manufacturer(manufacturerXml));
				nManufacturers++;
			}
		}
		
		// Relinks so that any categories already loaded list these manufacturers.
		resetCategoriesManufacturers();
		
		return nManufacturers;
	}
	
	public int setCategoriesFromXmlNode(XmlNodeBase categoriesXml) {
		int nCategories = 0;
		categoriesBaseIconUrl = categoriesXml.getAttribute("iconbase");
		categoriesTitle = categoriesXml.getAttribute("title");
		Iterator<XmlNodeBase> enodes = categoriesXml.getSubnodes().iterator();
		while (enodes.hasNext()) {
			XmlNodeBase categoryXml = enodes.next();
			
			if (categoryXml.getName().equals("category")) {
				Category category = new Category(categoryXml);
				// Records document order among category nodes, starting at 0, for
				// sortedCategories.
				category.index = nCategories;
				categories.put(category.categoryID, category);
				nCategories++;
			}
		}
		
		// Relinks so that manufacturers loaded earlier appear in the new categories.
		resetCategoriesManufacturers();
		
		return nCategories;
	}
	
	public int setCurrenciesFromXmlNode(XmlNodeBase currenciesXml) {
		int nCurrencies = 0;
		currenciesBaseIconUrl = currenciesXml.getAttribute("iconbase");
		
		Iterator<XmlNodeBase> enodes = currenciesXml.getSubnodes().iterator();
		while (enodes.hasNext()) {
			XmlNodeBase currencyXml = enodes.next();
			
			if (currencyXml.getName().equals("currency")) {
				currencies.add(new Currency(currencyXml));
				nCurrencies++;
			}
		}
		return nCurrencies;
	}
	
	public int setCallingCodesFromXmlNode(XmlNodeBase callingCodes) {
		int nCountries = 0;
		
		countriesBaseIconUrl = callingCodes.getAttribute("iconbase");

		Iterator<XmlNodeBase> enodes = callingCodes.getSubnodes().iterator();
		while (enodes.hasNext()) {
			XmlNodeBase countryXml = enodes.next();

			String countryCode = countryXml.getAttribute("code");
			if (countryXml.getName().equals("country") && countryCode != null) {
				Country country = countries.get(countryCode);
				
				// A new country is built directly from the node; only an existing one is updated
				// through setCountryFromCountryNode.
				if (country == null) {
					country = new Country(countryXml);
					countries.put(countryCode, country);
				} else {
					country.setCountryFromCountryNode(countryXml);
				}
				
				nCountries++;
			}
		}
		
		return nCountries;
	}
	
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("categoriesTitle: " + categoriesTitle);
		buffer.append("\ncategoriesBaseIconUrl: " + categoriesBaseIconUrl);
		buffer.append("\ncurrenciesBaseIconUrl: " + currenciesBaseIconUrl);
		buffer.append("\ncountriesBaseIconUrl: " + countriesBaseIconUrl);
		buffer.append("\ncountries ("+countries.keySet().size()+"):" + countries.keySet().toArray().toString());
		buffer.append("\ncategories ("+categories.keySet().size()+"):" + categories.keySet().toArray().toString());
		buffer.append("\nmanufacturers ("+manufacturers.size()+"):" + manufacturers.toArray().toString());
		buffer.append("\ncurrencies ("+currencies.size()+"):" + currencies.toArray().toString());
		
		return buffer.toString();
	}
}
