/*
 * Category parsed from a category XML node, holding the manufacturers added to it in insertion
 * order and looking them up by code.
 */
package com.renvofen.builder.dao;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Iterator;
import java.util.Vector;

public class Category {
	
	public final static String kXmlNodeCategoryNode = "category";
	public final static String kXmlNodeCategoryAttributeID = "id";
	public final static String kXmlNodeCategoryAttributeTitle = "title";
	public final static String kXmlNodeCategoryAttributeIcon = "icon";
	public final static String kXmlNodeCategoryAttributeIconBase = "iconbase";

	public String categoryID = null;
	public String title = null;
	public String icon = null;
	
	public int index;
	
	// internal relationship
	public Vector<Manufacturer> manufacturers = new Vector<Manufacturer>();
	
	// toolbox
	public Category() {
		super();
	}

	public Category(XmlNodeBase category) {
		this();
		categoryID = category.getAttribute(kXmlNodeCategoryAttributeID);
		// The title comes from the node body, not from an attribute.
		title = category.getBody();
		icon = category.getAttribute(kXmlNodeCategoryAttributeIcon);
	}

	public Manufacturer getManufacturer(String manufacturerCode) {
		Manufacturer manufacturer = null;

		// A null code skips the scan and returns null. Otherwise the result is the first
		// manufacturer whose manufacturerID equals the code, or null when none does.
		if (manufacturerCode != null) {
			Iterator<Manufacturer> manufacturersEn = manufacturers.iterator();
			while (manufacturersEn.hasNext()) {
				manufacturer = manufacturersEn.next();
				if (manufacturer.manufacturerID.equals(manufacturerCode)) {
					break;
				}
				// Reset so that finishing the loop without a match returns null rather than the
				// last item.
				manufacturer = null;
			}
		}
		return manufacturer;
	}

	public void cleanManufacturers() {
		manufacturers.clear();
	}

	public void addManufacturer(Manufacturer manufacturer) {
		manufacturers.add(manufacturer);
	}
}
