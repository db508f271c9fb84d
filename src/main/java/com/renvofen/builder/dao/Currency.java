/*
 * Currency parsed from a currency XML node: code and icon come from attributes, and the
 * description comes from the node body.
 */
package com.renvofen.builder.dao;

import com.renvofen.xmlparser.XmlNodeBase;

public class Currency {
	
	public final static String kXmlNodeCurrencyNode = "currency";
	public final static String kXmlNodeCurrencyAttributeCode = "code";
	public final static String kXmlNodeCurrencyAttributeIcon = "icon";
	public final static String kXmlNodeCurrencyAttributeIconBase = "iconbase";

	public String currencyCode = null;
	public String icon = null;
	
	/**
	 * Set only by the XML constructor; it stays null after the no-argument one.
	 */
	public String currencyDescription;
	
	// toolbox
	public Currency() {
		super();
	}

	public Currency(XmlNodeBase currency) {
		this();
		currencyDescription = currency.getBody();
		currencyCode = currency.getAttribute(kXmlNodeCurrencyAttributeCode);
		icon = currency.getAttribute(kXmlNodeCurrencyAttributeIcon);
	}

}
