/*
 * Holds one server-reported error read from an XML node: the code, method and remote_address
 * attributes plus the node body. The no-argument constructor leaves code at 0 and the strings
 * null, and toString joins them as method (code): remoteAddress, with details on the next line.
 */
package com.renvofen.network;

import com.renvofen.xmlparser.XmlNodeBase;

public class ServerError {

	public static String kElementError = "error";
	public static String kElementRemoteAddress = "remote_address";
	public static String kElementMethod = "method";
	public static String kElementCode = "code";

	public int code = 0;
	public String method = null;
	public String remoteAddress = null;
	public String details = null;

	public ServerError() {
	}

	public ServerError(XmlNodeBase error) {
		this();
		this.code = error.getAttributeAsInt( kElementCode );
		this.method = error.getAttribute( kElementMethod );
		this.remoteAddress = error.getAttribute(kElementRemoteAddress);
		this.details = error.getBody();
	}

	public String toString() {
		return this.method + " (" + this.code + "): " + this.remoteAddress + "\n"
		+ this.details;
	}


}
