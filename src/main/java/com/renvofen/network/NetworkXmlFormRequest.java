/*
 * Makes an XML request into a POST request whose body is a string wrapped in an HttpEntity. Both
 * constructors set METHOD_POST after the parent constructor has run, and setPostString must be
 * called before getEntity returns a body.
 */
package com.renvofen.network;

import com.renvofen.xmlparser.XmlNodeHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class NetworkXmlFormRequest extends NetworkXmlRequest {

    
   
    
    private String postContentType = null;
    protected HttpEntity entity;
    
    protected NetworkXmlFormRequest() {
        super();
        requestMethod = NetworkRequest.METHOD_POST;
    }
    
    public NetworkXmlFormRequest(String url, XmlNodeHandler responseHandler) {
        super(url, responseHandler);
        requestMethod = NetworkRequest.METHOD_POST;
    }    

    
    /**
     * Returns false when StringEntity rejects the string's encoding; the previous entity, null if
     * there was none, then stays in place.
     */
    public boolean setPostString(String entityString) {
        
        boolean returnValue = true; 
        try {
            entity = new StringEntity(entityString);
     } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
         returnValue = false;
     }

     return returnValue;
    } 
    
    public HttpEntity getEntity() {
        return entity;
    }

        
    public String getPostContentType() {
        return postContentType;
    }
    
}
