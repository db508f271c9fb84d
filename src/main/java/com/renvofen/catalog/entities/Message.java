/*
 * Wraps a parsed "message" XML node and reads the sender's name, email and phone, the body text
 * and the date from that node on every call, so each accessor reflects the node's current
 * attributes.
 */
package com.renvofen.catalog.entities;

import com.renvofen.xmlparser.XmlNodeBase;

import java.util.Date;

public class Message 
{
	public static final String kXmlNodeMessageNode = "message";
	
	public static final String kXmlNodeMessageAttributeName = "name";
	public static final String kXmlNodeMessageAttributeEmail = "email";
	public static final String kXmlNodeMessageAttributePhone = "phone";
	public static final String kXmlNodeMessageAttributeDate = "date";
	
	/**
	 * The node that every accessor reads from; only the one-argument constructor sets it, so
	 * accessors need an instance built from XML.
	 */
	protected XmlNodeBase message;
	
	protected String  name;
	
	protected String email;
	protected String phone;
	protected Date   date;
	
	public Message() 
	{
		
	}
	
	public Message(XmlNodeBase theMessage)
	{
		this();
		
		message = theMessage;
	}
	
	public String name()
	{
		return message.getAttribute(kXmlNodeMessageAttributeName);
	}
	public String email()
	{
		return message.getAttribute(kXmlNodeMessageAttributeEmail);
	}
	public String phone()
	{
		return message.getAttribute(kXmlNodeMessageAttributePhone);
	}
	
	public String message()
	{
		return message.getBody();
	}
	
	public Date date()
	{
		// The date is parsed by the XML node helper from an ISO 8601 attribute.
		return message.getAttributeIso8601timeAsDate(kXmlNodeMessageAttributeDate);
	}
	
}
