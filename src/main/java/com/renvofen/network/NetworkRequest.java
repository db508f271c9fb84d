/*
 * Holds the state of one HTTP request: target URI, method, headers, timeout, identifier, timing
 * stamps, response status and an optional delegate. startAsynchronous hands the object to the
 * shared ConnectionEngineQueue, and the response fields are set from outside through the setters,
 * requestStarted/requestFinished and getDataFromInputStream. Response bytes are read in 2048-byte
 * chunks and passed to appendData, which in this base class stores nothing and returns -1, so
 * subclasses override it to keep or parse the body. Cancelling only raises a flag, which is read
 * back through isCanceled.
 */
package com.renvofen.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * This class simulates a HTTP request, using a local queue
 * to accomplish an asynchronous form ignoring pending
 * repeated requests;
 */
public class NetworkRequest {
    
	
	public static final String kXmlNodeErrorsElement                        = "errors";
	public static final String kXmlNodeRequestAttributeStatus               = "status";
	public static final String kXmlNodeRequestAttributeStatusValueFail      = "fail";
	public static final String kBoundary										= "----WebKitFormBoundaryfywL8UCjFtqUBTQn";
	public static final int kConnectionTimeout								= 50000;
	
	public static final int kNetworkRequestErrorCodeConnection 					= 1;
	public static final int kNetworkRequestErrorCodeTimeOut	 					= 2;
	public static final int kNetworkRequestStatusCodeNotFound					= 404;
	public static final int kNetworkRequestStatusCodeOk						    = 200;
	
	
	

        
    public static final int METHOD_GET = 0x00;
    public static final int METHOD_POST = 0x01;
    
    protected int requestTimeout = kConnectionTimeout;
    protected boolean isCanceled = false; 
    
    protected Date startDate;
    protected Date endDate;
    protected String requestUri = null;
    protected String requestIdentifier = null;
    protected int requestMethod = NetworkRequest.METHOD_GET;
    protected HashMap<String,String> requestHeaders = new HashMap<String, String>();
    public HttpParams params = new BasicHttpParams();
    protected int responseStatusCode = 0;
    protected String responseStatusMessage = null;
    protected int responseLength = 0;
    protected String responseDataType = null;
    protected String error = null;
    protected boolean isStep = false;
    
    protected NetworkRequestDelegate delegate;
    
    
    protected NetworkRequest() {    
        this.isCanceled = false;
    }
    
    public NetworkRequest(String url) {
        this();
        this.requestUri = url;
    }
    
    public String toString() {
        return "status: " + String.valueOf(responseStatusCode) + "\nrequest: " + requestUri;
    }
    
    public int getMethod() {
        return this.requestMethod;
    }
    
    public int getRequestTimeout() {
        return this.requestTimeout;
    }

    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    
    public String getUri() {
        return this.requestUri;
    }
    
    public boolean isStep() {
        return this.isStep;
    }
    
    /**
     * Both stamps must be set first, startDate by requestStarted and endDate by requestFinished; a
     * missing one throws a NullPointerException. The long difference is boxed into a Long.
     */
    public Long elapsedMilliseconds() {
        return endDate.getTime() - startDate.getTime();
    }
    
    public int getResponseStatusCode() {
        return this.responseStatusCode;
    }

    /**
     * Always returns 0; the return value carries no status.
     */
    public int setResponseStatusCode(int responseStatus) {
        this.responseStatusCode = responseStatus;
        return 0;
    }
    
    
    public String getResponseStatusMessage() {
        return responseStatusMessage;
    }

    public void setResponseStatusMessage(String responseStatusMessage) {
        this.responseStatusMessage = responseStatusMessage;
    }

    public String getResponseDataType() {
        return this.responseDataType;
    }
    

    public void setResponseDataType(String responseDataType) {
        this.responseDataType = responseDataType;
    }
    
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
    
    public int setDataLen(int datalen) {
        return -1;
    }
    
   
    /**
     * The base version ignores the bytes and returns -1; getDataFromInputStream discards that
     * return value, so the read loop continues regardless.
     */
    public int appendData(byte[] data, int length) {
        return -1;
    }
    
    /**
     * Reads until read returns -1, reusing one 2048-byte buffer; each pass hands only the first
     * size bytes to appendData, so stale bytes left over from a longer earlier read are never
     * passed on. For a 5000-byte stream the result is 5000 however the reads split it; an
     * IOException makes the result -1 after printing the trace, even if some bytes were already
     * passed along.
     */
    public int getDataFromInputStream( InputStream inputStream) {
        int dataReaded = 0;
        byte[] dbuffer = new byte[2048];
        int size = 0;

        try {
            while ((size = inputStream.read(dbuffer)) != -1 ) {
                this.appendData(dbuffer, size);            
                dataReaded += size;
            }
        } catch (IOException e) {
            e.printStackTrace();
            dataReaded = -1;
        }

        return dataReaded;
    }
    
    /**
     * Start and end stamps feed elapsedMilliseconds().
     */
    public void requestStarted() {
        startDate = new Date();
    }
    
    public void requestFinished() {
        endDate = new Date();
    }
    
    public NetworkRequestDelegate getDelegate() {
        return this.delegate;
    }
    
    public void setDelegate(NetworkRequestDelegate delegate) {
        this.delegate = delegate;
    }
    
    public void addRequestHeader(String name, String value) {
        // Stored with put, so adding the same header name again replaces its earlier value.
        requestHeaders.put(name, value);
    }
    
        
    public String getRequestIdentifier() {
        return requestIdentifier;
    }

    public void setIdentifier(String identifier) {
        this.requestIdentifier = identifier;
    }
    
    /**
     * Enqueues this request on the shared main queue first and only then asks the queue to go, so
     * the queue already holds the request when it starts.
     */
    public void startAsynchronous() {
        ConnectionEngineQueue.mainQueue().addOperationWithoutRepetition( this);
        ConnectionEngineQueue.mainQueue().go(); 
    }
    
    public void setQueuePriority(int priority) {
           
    }
    
    

    public void setResponseLength(int responseLength) {
        this.responseLength = responseLength;
    }

    /**
     * @return the isCanceled
     */
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Only sets the flag; nothing in this class stops a transfer or checks the flag.
     */
    public void cancel() {
        this.isCanceled = true;
    }

    
}
