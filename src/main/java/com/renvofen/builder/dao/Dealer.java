/*
 * Dealer parsed from a dealer XML node, taking its ID from the id attribute and its title from the
 * body, and ordered by title ignoring case.
 */
package com.renvofen.builder.dao;

import com.renvofen.xmlparser.XmlNodeBase;

public class Dealer implements Comparable<Dealer>{
	
	public final static String kXmlNodeDealerNode = "dealer";
	public final static String kXmlNodeDealerAttributeID = "id";

	public String dealerID = null;
	public String title = null;
	public boolean favourite = false;

	// toolbox
	public Dealer() {
		super();
	}

	public Dealer(XmlNodeBase dealer) {
		this();
		dealerID = dealer.getAttribute(kXmlNodeDealerAttributeID);
		title = dealer.getBody();
	}
	
	@Override
	public int compareTo(Dealer otherDealer) {
		// Both titles must be non-null; the result is clamped to -1, 0 or 1.
		int returnValue = this.title.compareToIgnoreCase(otherDealer.title);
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
