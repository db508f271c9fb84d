/*
 * Reads a server error about one field from an XML node: the field attribute names the field and
 * the body is the message, printed by toString as "(id): message".
 */
package com.renvofen.builder.entities;

import com.renvofen.xmlparser.XmlNodeBase;

public class FieldError {
	public static final String kXmlNodeErrorAttributeField = "field";
	public static final String kXmlNodeErrorAttributeType = "type";
	public static final String kXmlNodeErrorAttributeTypeValuePopup = "popup";
	
	private XmlNodeBase errorNode;
	public String fieldID;
	public String message;
	
	public FieldError() {	
	}
	
	public FieldError(XmlNodeBase error) {
		this();
		this.errorNode = error;
		this.fieldID = error.getAttribute(kXmlNodeErrorAttributeField);
		this.message = error.getBody();
	}
	
	public String toString() {
		return "(" + this.fieldID + "): " + this.message;
	}
}
