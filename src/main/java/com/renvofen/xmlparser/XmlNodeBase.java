/*
 * Holds one XML element as a mutable tree node: a name, string attributes in a Hashtable, a text
 * body, ordered subnodes, a parent link and a depth level. Typed getters and setters convert
 * attribute values to and from strings, and fall back to the caller's default when a value is
 * missing or does not parse. Subclasses supply parsing, encoding and node creation. The static
 * factories create nodes through the prototype held in xmlNodeImpl, which must be registered
 * first. serializeToBuffer writes the tree back out as XML text, and pack trims empty collections
 * so empty elements print in short form.
 */
package com.renvofen.xmlparser;

import com.renvofen.math.encoders.Base64Encoder;
import com.renvofen.utilities.ConversionUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public abstract class XmlNodeBase {
	/**
	 * Prototype behind every static factory; while it is null, createXmlNodeStatic returns null
	 * and the factories that call methods on that result throw NullPointerException.
	 */
	static XmlNodeBase	xmlNodeImpl     = null;
	public static XmlNodeBase createXmlNodeStatic()
	{
		return (xmlNodeImpl==null)?null:xmlNodeImpl.createXmlNode();
	}

	public static XmlNodeBase createXmlNodeWithName(String str)
	{
		XmlNodeBase current = createXmlNodeStatic();
		current.setName(str);
		return current;
	}

	public static XmlNodeBase createXmlNodeWithSubnode(XmlNodeBase subnode)
	{
		XmlNodeBase current = createXmlNodeStatic();
		current.addSubnode(subnode);
		return current;
	}

	/**
	 * Creates a node through this object's own createXmlNode and fills it by parsing str.
	 */
	public XmlNodeBase createXmlNode(String str)
	{
		XmlNodeBase current = createXmlNode();
		current.parse(str);
		return current;
	}

	public static XmlNodeBase createXmlNodeStatic(String str)
	{
		XmlNodeBase current = createXmlNodeStatic();
		current.parse(str);
		return current;
	}

	public static XmlNodeBase createXmlNodeStatic(InputStreamReader in)
	{
		XmlNodeBase current = createXmlNodeStatic();
		current.parse(in);
		return current;
	}

	public abstract XmlNodeBase createXmlNode();
	public abstract boolean isNodeComplete();
	/**
	 * Only "true" in any letter case or "1" count as true; any other string, such as "yes" or "0",
	 * gives false.
	 */
	public static boolean	parseBoolean(String attribVal) {
		return attribVal.equalsIgnoreCase("true") || attribVal.equals("1");
	}

	public interface XmlNodeAction
	{
		public final static int XMLNODE_SUBNODE_ADDED = 1;
		public final static int XMLNODE_SUBNODE_REMOVED = 2;
		public final static int XMLNODE_DESTROYED = 3;
	}

	abstract int             parse(InputStreamReader in, StringBuffer readAhead);
	abstract public String xmlEncode(String str);
	/**
	 * Reads the first len bytes of data and decodes them with the platform default charset.
	 */
	public void	parse(byte data[], int len)
	{
		parse(new InputStreamReader(new ByteArrayInputStream(data, 0, len)), null);
	}
	/**
	 * The string is encoded to bytes and decoded again with the platform default charset.
	 */
	public void	parse(String str)
	{
		parse(new InputStreamReader(new ByteArrayInputStream(str.getBytes())), null);
	}
	public void	parse(InputStreamReader in)
	{
		parse(in, null);
	}

	XmlNodeHandler 	handler;
	public boolean              isXmlNodeHandlerSet() { return handler!=null; }
	public void					setHandler(XmlNodeHandler handler) { this.handler = handler; }

	Hashtable   attributes;
	/**
	 * When no attribute has been set, this returns a new empty table, so entries put into it are
	 * not kept by the node.
	 */
	public  Hashtable   getAttributes() { return attributes==null?new Hashtable():attributes; }

	public String getAttribute(String attribName)
	{
		return attributes == null ? null : (String) attributes.get(attribName);
	}
	public String getAttributeDef(String attribName, String defaultValue)
	{
		String attribVal = getAttribute(attribName);
		return attribVal != null ? attribVal : defaultValue;
	}

	public int getAttributeAsInt(String attribName)
	{
		return getAttributeAsIntDef(attribName, 0);
	}

	/**
	 * A value starting with "0x" is read as hex through a long and then cast, so "0xFFFFFFFF"
	 * gives -1. Values such as "0X10" or "12.5" fail to parse and leave the default.
	 */
	public int getAttributeAsIntDef(String attribName, int defaultValue) {
		String attribVal = getAttribute(attribName);
		if (attribVal != null) {
			try {
				defaultValue = attribVal.startsWith("0x") ? (int)Long.parseLong(attribVal.substring(2), 16) : Integer.parseInt(attribVal);
			} catch (NumberFormatException es) {}
		}
		return defaultValue;
	}

	public double getAttributeAsDouble(String attribName)
	{
		return getAttributeAsDoubleDef(attribName, 0);
	}
	public double getAttributeAsDoubleDef(String attribName, double defaultValue)
	{
		String attribVal = getAttribute(attribName);
		if (attribVal != null)
		{
			try {
				defaultValue = Double.parseDouble(attribVal);
			} catch (NumberFormatException es) {}
		}
		return defaultValue;
	}

	public boolean getAttributeAsBool(String attribName)
	{
		return getAttributeAsBoolDef(attribName, false);
	}
	public boolean getAttributeAsBoolDef(String attribName, boolean defaultValue) {
		String attribVal = getAttribute(attribName);
		if (attribVal != null) {
			try {
				defaultValue = parseBoolean(attribVal);
			} catch (NumberFormatException es) {}
		}
		return defaultValue;
	}

	public double getAttributeAsLatLon(String attribName) {
		return getAttributeAsDouble(attribName);
	}
	public double getAttributeAsLatLonDef(String attribName, double defaultValue)
	{
		return getAttributeAsDoubleDef(attribName, defaultValue);
	}

	public Date getAttributeIso8601timeAsDate(String attribName) {
		return getAttributeIso8601timeAsDateDef(attribName, null);
	}
	/**
	 * A value that ConversionUtil turns into null leaves the default.
	 */
	public Date getAttributeIso8601timeAsDateDef(String attribName, Date defaultValue)
	{
		String attribVal = getAttribute(attribName);
		if (attribVal != null) {
			Date res = ConversionUtil.isoDateStringToDate(attribVal);
			if (res != null)
				defaultValue = res;
		}
		return defaultValue;
	}

	public int getAttributeAsRgbDef(String attribName, int defaultValue) {
		/* possible attribute value format is:
		    #RRGGBB
            0xRRGGBB
            #AARRGGBB
            0xAARRGGBB
		*/
		String attribVal = getAttribute(attribName);
		// "#FF8000" loses the '#', has six digits and gives 0xFF8000 with a zero alpha byte.
		// "0x80FF8000" has eight digits and goes through a long, which gives a negative int. Any
		// other length, such as "#FFF", or any bad hex digit keeps the default.
		if (attribVal != null) {
			int colorValue = defaultValue;
			int lenght = attribVal.length();
			if (lenght > 0 && attribVal.charAt(0) == '#') {
				attribVal = attribVal.substring(1);
				lenght--;
			} else if (lenght > 2 && attribVal.charAt(0) == '0' && (attribVal.charAt(1) == 'x' || attribVal.charAt(1) == 'X')) {
				attribVal = attribVal.substring(2);
				lenght-=2;
			}
			if (lenght == 6) {
				try {
					colorValue = Integer.parseInt(attribVal, 16);
				} catch (Exception e) {}
			} else if (lenght == 8) {
				try {
					// alpha values of 0x80 and above overflow a signed int parse
					colorValue = (int) Long.parseLong(attribVal, 16);
				} catch (Exception e) {}
			}
			defaultValue = colorValue;
		}
		return defaultValue;
	}

	/**
	 * Stores the given table itself, so later changes to that table show up in this node.
	 */
	public void setAttributes(Hashtable attributes) {
		this.attributes = attributes;
	}
	public void setAttribute(String attribName, String attribValue) {
		if (attributes == null)
			attributes = new Hashtable();
		attributes.put(attribName, attribValue);
	}
	public void setAttributeAsInt(String attribName, int attribValue) {
		setAttribute(attribName, String.valueOf(attribValue));
	}
	public void setAttributeAsDouble(String attribName, double attribValue) {
		setAttribute(attribName, String.valueOf(attribValue));
	}
	public void setAttributeAsBool(String attribName, boolean attribValue) {
		setAttribute(attribName, String.valueOf(attribValue));
	}
	public void setAttributeAsIso8601time(String attribName, Date attribValue) {
		setAttributeAsIso8601timeWithTimeZone(attribName, attribValue, TimeZone.getDefault());
	}
	public void setAttributeAsIso8601timeWithTimeZone(String attribName, Date attribValue, TimeZone timeZone) {
		setAttribute(attribName, ConversionUtil.dateToIsoDateString(attribValue, timeZone));
	}
	public void setAttributeAsLatLon(String attribName, double lat) {
		setAttributeAsDouble(attribName, lat);
	}


	////////////////////////////////////////////////
	//
	//	NAME
	//
	////////////////////////////////////////////////
	String  name;
	int state;
	public String	getName() { return name; }
	public void		setName(String name) { this.name = name; }
	public boolean  isNameValid() { return name != null; }
	public boolean  isName(String name)   { return isNameValid() && getName().equals(name); }

	////////////////////////////////////////////////
	//
	//	BODY
	//
	////////////////////////////////////////////////
	String  body;
	public String	getBody() { return body; }
	public byte[]	getBodyAsBinary() { return body == null ? null : new Base64Encoder().decode(body); }
	public void		setBody(String body) {this.body = body;}
	public void		setBodyAsBinary(byte[] body) {this.body = new Base64Encoder().encode(body);}

	////////////////////////////////////////////////
	//
	//	SUBNODES
	//
	////////////////////////////////////////////////
	Vector<XmlNodeBase> subnodes;
	public  Vector <XmlNodeBase>    getSubnodes() { return subnodes==null?new Vector():subnodes; }
	public  int                     getSubnodeCount() { return subnodes == null ? 0 : subnodes.size(); }
	/**
	 * Sets the parent and makes the level one deeper than this node; the levels inside the subnode
	 * follow from it. Returns the new subnode count.
	 */
	public  int                     addSubnode(XmlNodeBase subnode) {
		if (subnodes == null)
			subnodes = new Vector();
		subnodes.addElement(subnode);
		subnode.setParent(this);
		// setLevel also renumbers every node below the subnode, so a whole branch moved under a
		// new parent gets consistent depths.
		subnode.setLevel(getLevel() + 1);
		return subnodes.size();
	}

	/**
	 * Returns the index used, or -1 when the index is past the end; inserting at index size
	 * appends. With no subnode list only index 0 is accepted, and that path returns addSubnode's
	 * count, 1, rather than the index 0.
	 */
	public  int                     insertSubnode(XmlNodeBase subnode, int insertBeforeIndex) {
		if (subnodes == null && insertBeforeIndex == 0)
			insertBeforeIndex = addSubnode(subnode);
		else
			if (subnodes == null || insertBeforeIndex > subnodes.size()) insertBeforeIndex = -1;
			else {
				subnodes.insertElementAt(subnode, insertBeforeIndex);
				subnode.setParent(this);
				subnode.setLevel(getLevel() + 1);
			}
		return insertBeforeIndex;
	}

	public  XmlNodeBase             addCreateSubnode(String name) {
		XmlNodeBase node = createXmlNode();
		node.setName(name);
		addSubnode(node);
		return node;
	}
	public  void setSubnodes(Vector subnodes) { this.subnodes = subnodes; }
	/**
	 * An index at or past the end returns null. The removed node keeps its parent link and level.
	 */
	public  XmlNodeBase             removeSubnode(int index) {
		XmlNodeBase rem = null;
		if (subnodes != null && subnodes.size() > index) {
			rem = subnodes.elementAt(index);
			subnodes.removeElementAt(index);
		}
		return rem;
	}
	public  XmlNodeBase             getSubnode(int index) {
		return subnodes!=null&&index>=0&&subnodes.size() > index ? subnodes.elementAt(index) : null;
	}

	/**
	 * Returns the index of the first subnode at or after startIndex whose name equals name. It
	 * returns -1 when none matches or when startIndex is not below the count.
	 */
	public  int                     getSubnodeByName(String name, int startIndex) {
		if (subnodes == null || !(subnodes.size() > startIndex))
			return -1;
		for (int i=startIndex; i<subnodes.size(); i++) {
			if (subnodes.elementAt(i).getName().equals(name))
				return i;
		}
		return -1;
	}
	public  XmlNodeBase             getSubnodeByName(String name) {
		return getSubnode(getSubnodeByName(name, 0));
	}
	/**
	 * When no subnode matches, this returns a new unnamed node that is not attached to the tree,
	 * so chained lookups yield null values instead of failing on a null node.
	 */
	public  XmlNodeBase             getSubnodeByNameNN(String name) {
		XmlNodeBase result = getSubnode(getSubnodeByName(name, 0));
		if (result == null)
			result = createXmlNode();
		return result;
	}
	/**
	 * Checks all direct subnodes first, then descends into each subnode in order, depth first;
	 * this node's own attributes are never tested. A direct child always wins, and a match under
	 * the first child is found before one under the second.
	 */
	public  XmlNodeBase             firstNodeWithAttribute(String attribName, String attribValue) {
			XmlNodeBase found = getSubnodeByAttributeValue(attribName, attribValue, 0);
		    if (found == null && subnodes != null) {
		        XmlNodeBase subnode;
		        for (int i=0; i<subnodes.size(); i++) {
		            subnode = subnodes.elementAt(i);
		            found = subnode.firstNodeWithAttribute(attribName, attribValue);
		            if (found != null)
			            break;
		        }
		    }
		    return found;
		}
	public  XmlNodeBase             getSubnodeByAttributeValue(String attribName, String attribValue, int startSubnodeIndex) {
		if (subnodes == null || !(subnodes.size() > startSubnodeIndex))
			return null;
		XmlNodeBase subnode;
		for (int i=startSubnodeIndex; i<subnodes.size(); i++) {
			subnode = subnodes.elementAt(i);
			String value = subnode.getAttribute(attribName);
			if (value != null && value.equals(attribValue))
				return subnode;
		}
		return null;
	}

	int		        level;
	public  int 			getLevel() { return level; }
	/**
	 * Each descendant gets one more than its parent, applied recursively.
	 */
	void            setLevel(int level) {
		this.level = level;
		if (subnodes != null)
			for (XmlNodeBase subnode : subnodes)
				subnode.setLevel(level + 1);
	}
	////////////////////////////////////////////////
	//
	//	PARENT/CHILD RELATION
	//
	////////////////////////////////////////////////
	XmlNodeBase parent;
	void            setParent(XmlNodeBase parent) { this.parent = parent; }
	public XmlNodeBase            getParent() { return parent; }

	/**
	 * After packing, an element with an empty subnode list prints as <a/> instead of <a></a>,
	 * because serializeToBuffer tests for null and not for empty.
	 */
	public	void	pack() {
		if (attributes != null && attributes.size() == 0)
			attributes = null;
		if (subnodes == null || subnodes.size() == 0)
			subnodes = null;
		else
		{
			for (int i=0; i<subnodes.size(); i++)
				subnodes.elementAt(i).pack();
		}

	}
	/**
	 * Attributes come out in Hashtable enumeration order, not the order they were set. The body is
	 * written before all subnodes, so text that sat between child elements ends up together in
	 * front of them.
	 */
	public  void    serializeToBuffer(StringBuffer buffer){
		String key;
		buffer.append('<');
		buffer.append(name);
		// store all attributes from current node
		if (attributes != null) {
			for (Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
				key = (String) e.nextElement();
				buffer.append(" "+key+"=\"");
				buffer.append(xmlEncode((String) attributes.get(key)));
				buffer.append("\"");
			}
		}
		if (body == null && subnodes == null)
			buffer.append("/>");
		else
		{
			buffer.append(">");
			if (body != null)
				buffer.append(xmlEncode(body));
			if (subnodes != null) {
				for (Enumeration<XmlNodeBase> e = subnodes.elements(); e.hasMoreElements(); ) {
					XmlNodeBase subnode = e.nextElement();
					subnode.serializeToBuffer(buffer);
				}
			}
			buffer.append("</"+name+">");
		}
	}
	public  String    serialize() {
		StringBuffer buf = new StringBuffer();
		serializeToBuffer(buf);
		return buf.toString();
	}

	@Override
	public  String  toString() {
		return serialize();
	}

	/**
	 * The copy shares the handler object and the attribute strings. Subnodes are copied
	 * recursively and attached to the copy, while the top copy's parent and level are not set
	 * here.
	 */
	public  XmlNodeBase deepcopy()
	{
		XmlNodeBase copy = createXmlNode();
		String key;

		copy.setName(name);
		copy.setBody(body);
		copy.setHandler(handler);

		if (attributes != null) {
			for (Enumeration e = attributes.keys(); e.hasMoreElements(); ) {
				key = (String) e.nextElement();
				copy.setAttribute(key, (String)attributes.get(key));
			}
		}
		if (subnodes != null) {
			for (Enumeration e = subnodes.elements(); e.hasMoreElements(); ) {
				XmlNodeBase subnode = (XmlNodeBase)e.nextElement();
				copy.addSubnode(subnode.deepcopy());
			}
		}
		return copy;
	}

	final static int DECIMALPOS	 	   = 5;
	final static int DECIMALSPLIT 	   = 0x2E;
	/**
	 * XmlNode.xmlEncode puts the first four of these in place of &, <, > and the double quote.
	 */
	final static String XMLNODE_AMP 	= "&amp;";
	final static String XMLNODE_LT 		= "&lt;";
	final static String XMLNODE_GT 		= "&gt;";
	final static String XMLNODE_QUOTE 	= "&quot;";
	final static String	XMLNODE_APOS	= "&apos;";
}
