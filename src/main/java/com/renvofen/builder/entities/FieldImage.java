/*
 * Stores an image field's URL as its value and its pixel size in the node's width and height
 * attributes.
 */
package com.renvofen.builder.entities;

import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeBase;

public class FieldImage extends Field {
	
	public static String kXmlNodeFieldAttributeWidth = "width";
	public static String kXmlNodeFieldAttributeHeight = "height";
	public static String kXmlNodeFieldAttributeModified = "modified";
	
	public FieldImage(XmlNodeBase fieldNode) {
		super(fieldNode);
	}

	public int width() {
		return fieldNode.getAttributeAsInt(kXmlNodeFieldAttributeWidth);
	}
	
	public int height() {
		return fieldNode.getAttributeAsInt(kXmlNodeFieldAttributeHeight);
	}
	
	public String imageUrl() {
		return value();
	}
	
	/**
	 * Joins the node's modified attribute, an underscore and StringUtil.lastPathComponent of the
	 * URL; null when there is no URL.
	 */
	public String imageName() {
		String fileName = null;
		if (imageUrl() != null) {
			String modified = fieldNode.getAttribute(kXmlNodeFieldAttributeModified);
			fileName = modified + "_" + StringUtil.lastPathComponent(imageUrl());
		}
		return fileName;
	}
	
	/**
	 * Writes the size into the node, so it also changes what width and height return.
	 */
	public void setImageUrl(String url, int width, int height) {
		setValue(url);
		fieldNode.setAttributeAsInt(kXmlNodeFieldAttributeWidth,width);
		fieldNode.setAttributeAsInt(kXmlNodeFieldAttributeHeight,height);
	}
}
