/*
 * Feeds the response body into a root XmlNodeBase and routes parsing events for its child nodes to
 * a caller-supplied XmlNodeHandler. This object is the handler of the root node itself; when the
 * root creates a subnode, that subnode is given the response handler, so the caller sees events
 * below the root while this class answers the root's own events with 0. Data reaches the parser
 * chunk by chunk through appendData or as a whole stream through getDataFromInputStream. After
 * parsing, errors reads the root's status attribute to build a ServerError.
 */
package com.renvofen.network;

import com.renvofen.xmlparser.XmlNodeBase;
import com.renvofen.xmlparser.XmlNodeHandler;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class NetworkXmlRequest extends NetworkChunkRequest implements XmlNodeHandler{

    private Vector queue = new Vector();
    protected XmlNodeBase content;
    protected XmlNodeHandler responseHandler;
    
    public NetworkXmlRequest() {
        
        super();
        this.isStep = false;
        
        // configure content node handler
        content = XmlNodeBase.createXmlNodeStatic();
        content.setHandler(this);   
    }
    
    
    public NetworkXmlRequest(String url) {
        super(url);
        this.isStep = false;
        
        // configure content node handler
        content = XmlNodeBase.createXmlNodeStatic();
        content.setHandler(this);
    }
    
    /**
     * Chains to the url constructor first so the root node and its handler exist before the
     * response handler is stored.
     */
    public NetworkXmlRequest(String url, XmlNodeHandler responseHandler) {
        this(url);
        this.responseHandler = responseHandler;
    }
    
    public XmlNodeBase content() {
        return content;
    }
    
    /**
     * Returns a ServerError built from the root's first subnode only when status equals fail,
     * ignoring case, and at least one subnode exists; in every other case it returns null.
     */
    public ServerError errors() {
        ServerError error = null;

        // check <errors> node
        String status = content.getAttribute(kXmlNodeRequestAttributeStatus);
        if ( (status != null) && (status.equalsIgnoreCase( kXmlNodeRequestAttributeStatusValueFail)) && (content.getSubnodeCount() > 0) ) {
            error = new ServerError(content.getSubnode(0));
        } else {
            content.getSubnodeByName(kXmlNodeErrorsElement);
        }

        return error;
    }
    
    
    /**
     * Each chunk goes to the parent first and then to the incremental parser, in arrival order;
     * always returns 0.
     */
    public int appendData(byte[] dataBytes, int length) {
        super.appendData(dataBytes, length);
        content.parse(dataBytes, length);

        return 0;
    }
    
    
    /**
     * Replaces the chunked read loop: the whole stream is parsed through a reader in one call, and
     * 0 is returned instead of a byte count.
     */
    public int getDataFromInputStream(InputStream inputStream) {
                
        content.parse(new InputStreamReader(inputStream));

        return 0;
    }
    
    
    public String toString() {
        return super.toString() + "\nresponse: " + content.toString();
    }
    
    /*
     * Xml parsing delegate methods
     */
    
    public int handleXmlNodeFinish(XmlNodeBase node) {
        return 0;
    }
    
    public int handleXmlSubnodeCreate(XmlNodeBase parent, XmlNodeBase subnode) {

        // response handler handles events in further nodes
        subnode.setHandler(this.responseHandler);
        return 0;
    }

    public int handleXmlSubnodeFinish(XmlNodeBase parent, XmlNodeBase subnode) {
        return 0;
    }


    public int handleXmlNodeCreate (XmlNodeBase node, boolean isChild) {
        return 0;
    }
    
}
