/*
 * Callbacks that XmlNode.parse fires when each element starts and finishes, and when each child is
 * created and completed; that parser ignores the return values. XmlNodeHandlerClass implements
 * every callback as a no-op that returns 0, so a subclass overrides only what it needs.
 */
package com.renvofen.xmlparser;

public interface XmlNodeHandler {
	public int handleXmlNodeCreate(XmlNodeBase xmlNode, boolean nameValid);
	public int handleXmlNodeFinish(XmlNodeBase xmlNode);
	public int handleXmlSubnodeCreate(XmlNodeBase xmlNode, XmlNodeBase subnode);
	public int handleXmlSubnodeFinish(XmlNodeBase xmlNode, XmlNodeBase subnode);

	class XmlNodeHandlerClass implements XmlNodeHandler {
		@Override
		public int handleXmlNodeCreate(XmlNodeBase xmlNode, boolean nameValid) {
			return 0;
		}

		@Override
		public int handleXmlNodeFinish(XmlNodeBase xmlNode) {
			return 0;
		}

		@Override
		public int handleXmlSubnodeCreate(XmlNodeBase xmlNode, XmlNodeBase subnode) {
			return 0;
		}

		@Override
		public int handleXmlSubnodeFinish(XmlNodeBase xmlNode, XmlNodeBase subnode) {
			return 0;
		}
	}

}
