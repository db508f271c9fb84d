/*
 * Wraps one option node from the XML and tracks its selection in value, which holds the option's
 * value when selected and null otherwise. The node constructor seeds that state from the selected
 * attribute through resetOriginal. makeSelect and setSelected change it later, and OptionGroup
 * overrides several of these methods to aggregate its children.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class Option {
	public static final String kXmlNodeOptionNode = "option";
	public static final String kXmlNodeOptionAttributePrice = "price";
	public static final String kXmlNodeOptionAttributeValue = "value";
	public static final String kXmlNodeOptionAttributeColor = "color";
	public static final String kXmlNodeOptionAttributeIcon = "icon";
	public static final String kXmlNodeOptionAttributeSelected = "selected";
	public static final String kXmlNodeOptionAttributeSelectedValueSelected = "selected";
	
	protected String value;
	
	protected XmlNodeBase optionNode;
	
	

	/**
	 * Leaves optionNode null, so the methods that read the node need the other constructor.
	 */
	public Option() {
		super();
	}

	public Option(XmlNodeBase option) {
		this();
		optionNode = option;
		resetOriginal();
	}

	public String originalSelected () {
		String selected = optionNode.getAttribute(Option.kXmlNodeOptionAttributeSelected);
		// Only the exact attribute text "selected" marks the option; any other text, or no
		// attribute, leaves it unselected.
		if (selected != null && selected.equals(Option.kXmlNodeOptionAttributeSelectedValueSelected)) {
			selected = optionValue();
		}
		else {
			selected = null;
		}
		return selected;
	}
	
	public String optionLabel () {
		return optionNode.getBody();
	}

	public String optionValue () {
		return optionNode.getAttribute(Option.kXmlNodeOptionAttributeValue);
	}
	
	public String selected () {
		return value;
	}
	
	public String optionColor () {
		return optionNode.getAttribute(Option.kXmlNodeOptionAttributeColor);
	}
	
	public String icon () {
		return optionNode.getAttribute(Option.kXmlNodeOptionAttributeIcon);
	}
	
	public String price () {
		return optionNode.getAttribute(Option.kXmlNodeOptionAttributePrice);
	}
	
	public boolean isSelected () {
		return value != null;
	}
	
	public void makeSelect (boolean selected) {
		if(selected) {
			value = optionValue ();
		}
		else {
			value = null;
		}
	}

	public String setSelected (String [] values) {
		boolean good = false;
		String optionValue = optionValue ();
		
		for (int i = 0; i < values.length; i++) {
			// An option without a value attribute never matches. Example: values ["a", "c"] select
			// the option with value "c" and clear the one with value "b".
			if (optionValue != null && optionValue.equals(values[i])) {
				good = true;
				break;
			}
		}
		
		if (good) {
			value = optionValue;
		}
		else {
			value = null;
		}
		
		return value;
	}
	
	public void resetOriginal() {
		value = originalSelected();
	}
}
