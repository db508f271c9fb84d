/*
 * Parses XML text into a tree of XmlNode objects with an XmlPullParser and reports each element's
 * start and finish to an optional XmlNodeHandler. The public parse entry builds a parser over the
 * reader and passes it to a recursive parse. That parse fills this node's name, attributes, body
 * and subnodes, and descends once for each child element. Loading this class registers an instance
 * as the prototype that XmlNodeBase's static factories create nodes from.
 */
package com.renvofen.xmlparser;

import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlNode extends XmlNodeBase {
	/**
	 * True only after a parse reaches this element's own end tag; each parse resets it to false
	 * first.
	 */
	private boolean isComplete = false;
	static {
		xmlNodeImpl = new XmlNode();
	}

	@Override
	public	XmlNodeBase createXmlNode() { return new XmlNode(); }

	@Override
	public boolean isNodeComplete() { return isComplete; }

	public XmlNode() {
	}
	public XmlNode(XmlNodeHandler handler) {
		this();
		setHandler(handler);
	}
	public XmlNode(InputStreamReader in) {
		this();
		parse(in);
	}
	/**
	 * The readAhead buffer is not used, and parse errors are only printed. The result is 0 in
	 * every case, so callers check isNodeComplete to learn whether the element was read to its
	 * end.
	 */
	@Override
	public int parse(InputStreamReader in, StringBuffer readAhead) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in);

			parse(xpp);
		} catch (XmlPullParserException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	int parse (XmlPullParser xpp) throws XmlPullParserException, IOException {
		return parse (xpp, null);
	}
	int parse (XmlPullParser xpp, XmlNode parent) throws XmlPullParserException, IOException {
		isComplete = false;
		// get active tag
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.START_TAG) {
			// A document with no element ends here, and the node stays incomplete.
			if (eventType == XmlPullParser.END_DOCUMENT)
				return 0;
			eventType = xpp.next();
		}

		name = xpp.getName();
		for (int i = 0; i < xpp.getAttributeCount(); i++) {
			setAttribute(xpp.getAttributeName(i), xpp.getAttributeValue(i));
		}

		// The subnode is already attached by addSubnode, so its parent and level are set here. The
		// parent's handler runs before this node's own handler is checked, so that callback may
		// call setHandler on the new subnode, which then gets its own create and finish events.
		if (parent != null && parent.handler != null)
			parent.handler.handleXmlSubnodeCreate(parent, this);
		if (handler != null)
			handler.handleXmlNodeCreate(this, name!=null);
		eventType = xpp.next();

		// main loop.
		while (eventType != XmlPullParser.END_TAG) {
			// enlist if any text encountered
			if (eventType == XmlPullParser.TEXT) {
				String tmp = xpp.getText();
				tmp = tmp.trim();
				if (tmp.length() > 0) {
					// Trimmed pieces are joined with no separator, so "<a>x <b/> y</a>" gives body
					// "xy".
					if (body != null)
						tmp = body + tmp;
					body = tmp;
				}
				eventType = xpp.next();
			}

			if (eventType == XmlPullParser.START_TAG) {
				XmlNode subnode = new XmlNode();
				addSubnode(subnode);
				subnode.parse(xpp, this);
				if (handler != null)
					handler.handleXmlSubnodeFinish(this, subnode);
				// The recursive call returns while the parser sits on the child's end tag, so
				// next() moves past it.
				eventType = xpp.next();
			}

		}
		isComplete = true;
		if (handler != null)
			handler.handleXmlNodeFinish(this);
		return 0;
	}

	@Override
	public String xmlEncode(String str) {
		char[] c=str.toCharArray();
		StringBuffer fStr=new StringBuffer();
		for (int i=0; i<str.length(); i++) {
			if (c[i]=='&') {
				fStr.append(XMLNODE_AMP);
			} else if (c[i]=='<') {
				fStr.append(XMLNODE_LT);
			} else if (c[i]=='>') {
				fStr.append(XMLNODE_GT);
			} else if (c[i]=='"') {
				fStr.append(XMLNODE_QUOTE);
			}
			else {
				fStr.append(c[i]);
			}
		}
		return fStr.toString();
	}
}
