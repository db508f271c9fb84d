/*
 * Wraps one parsed button node and reads its settings from the node's attributes and body on
 * demand. Only the label is copied at construction; every other accessor reads the node each time
 * it is called, so later changes to the node show up there. type and method fall back to "submit"
 * and "GET" when their attribute is absent, and target turns the formtarget text into a
 * ButtonAction.
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class Button {

	public static final String kXmlNodeButtonNode = "button";
	public static final String kXmlNodeButtonAttributeID = "id";
	public static final String kXmlNodeButtonAttributeIcon = "icon";
	public static final String kXmlNodeButtonAttributeType = "type";
	public static final String kXmlNodeButtonAttributeTypeValueButton = "button";
	public static final String kXmlNodeButtonAttributeTypeValueSubmit = "submit";
	public static final String kXmlNodeButtonAttributeMethod = "formmethod";
	public static final String kXmlNodeButtonAttributeMethodValueGet = "GET";
	public static final String kXmlNodeButtonAttributeAction = "formaction";
	public static final String kXmlNodeButtonAttributeTarget = "formtarget";
	public static final String kXmlNodeButtonAttributeTargetValueBack = "back";
	public static final String kXmlNodeButtonAttributeTargetValueNext = "next";
	public static final String kXmlNodeButtonAttributeTargetValueRoot = "root";
	public static final String kXmlNodeButtonAttributeTargetValueView = "view";
	public static final String kXmlNodeButtonAttributeLabel = "label";
	
	private XmlNodeBase button;
	public String label;
	
	/**
	 * Where a button leads; EButtonActionNone is the result for any formtarget text other than the
	 * four known values.
	 */
	public enum ButtonAction {
		EButtonActionNone,
		EButtonActionNext, 
		EButtonActionBack, 
		EButtonActionRoot,
		EButtonActionView
	}
	
	/**
	 * Leaves the node null, so the accessors below work only on instances built from a node.
	 */
	public Button() {
	}

	public Button(XmlNodeBase button) {
		this();
		this.button = button;
		this.label = this.button.getAttribute(kXmlNodeButtonAttributeLabel);
	}
	
	public String buttonID() {
		return button.getAttribute(kXmlNodeButtonAttributeID);
	}
	
	public String icon() {
		return button.getAttribute(kXmlNodeButtonAttributeIcon);
	}
	
	public String type() {
		return button.getAttributeDef(kXmlNodeButtonAttributeType,kXmlNodeButtonAttributeTypeValueSubmit);
	}
	
	public String method() {
		return button.getAttributeDef(kXmlNodeButtonAttributeMethod,kXmlNodeButtonAttributeMethodValueGet);
	}
	
	/**
	 * Returns the node's body text, not an attribute.
	 */
	public String value() {
		return button.getBody();
	}
	
	public String action() {
		return button.getAttribute(kXmlNodeButtonAttributeAction);
	}
	
	public ButtonAction target() {
		ButtonAction action = ButtonAction.EButtonActionNone;
		String actionStr = button.getAttribute(kXmlNodeButtonAttributeTarget);
		// Comparison is exact and case-sensitive, so "Next" maps to EButtonActionNone, not
		// EButtonActionNext.
		if (actionStr.equals(kXmlNodeButtonAttributeTargetValueNext)) {
			action = ButtonAction.EButtonActionNext;
		} else if (actionStr.equals(kXmlNodeButtonAttributeTargetValueBack)) {
			action = ButtonAction.EButtonActionBack;
		} else if (actionStr.equals(kXmlNodeButtonAttributeTargetValueRoot)) {
			action = ButtonAction.EButtonActionRoot;
		} else if ((actionStr.equals(kXmlNodeButtonAttributeTargetValueView))) {
			action = ButtonAction.EButtonActionView;
		}
		return action;
	}
	
}
