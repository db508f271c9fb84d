/*
 * A NetworkRequest that collects raw body bytes, plus the static perform routine that every queued
 * request goes through. perform does the blocking HTTP work on the caller's thread and fills the
 * request's response fields. It then hands the buffered body and the outcome to the main thread,
 * where parsing, the finish stamp and the callbacks happen in that order. readAll is also used by
 * the upload request to read files.
 */
package com.renvofen.network;

import com.renvofen.utilities.AppLog;
import com.renvofen.xmlparser.XmlNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpEntity;

import android.os.Handler;
import android.os.Looper;

/**
 * A request that consumes its response body in chunks through appendData. It also holds the HTTP
 * engine that ConnectionEngineQueue runs for every request.
 */
public class NetworkChunkRequest extends NetworkRequest {

    static {
        // XmlNodeBase.createXmlNodeStatic() returns null until XmlNode has registered its
        // prototype, and the NetworkXmlRequest constructors need it.
        new XmlNode();
    }

    /**
     * Grows with every appendData call and is never cleared in this class; the file request resets
     * it itself.
     */
    protected ByteArrayOutputStream chunks = new ByteArrayOutputStream();

    protected NetworkChunkRequest() {
        super();
    }

    public NetworkChunkRequest(String url) {
        super(url);
    }

    /**
     * Keeps every chunk in chunks.
     */
    public int appendData(byte[] data, int length) {
        // Only the first length bytes of data are copied, so the caller may reuse a larger buffer.
        chunks.write(data, 0, length);
        return 0;
    }

    /**
     * Runs the request over HTTP on the calling thread: GET, or POST with the form entity, with
     * every request header. The body of a 200 answer is buffered; then, on the main thread, it
     * goes to getDataFromInputStream, requestFinished() stamps the end, the delegate read at that
     * moment gets requestFinished or requestFailed, and done runs. Error codes:
     * kNetworkRequestErrorCodeConnection when no answer came or the body could not be consumed,
     * kNetworkRequestErrorCodeTimeOut on a timeout, else the HTTP status.
     */
    static void perform(final NetworkRequest request, final Runnable done) {
        byte[] body = null;
        int errorCode = 0;
        HttpURLConnection connection = null;

        // Called before any network work, so it happens even when connecting then fails.
        request.requestStarted();
        try {
            // A null or malformed URI throws here and lands in the connection-failure branch. A
            // URL that is not HTTP fails the cast and lands there too.
            connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
            // One value bounds both connecting and each read, in milliseconds.
            connection.setConnectTimeout(request.getRequestTimeout());
            connection.setReadTimeout(request.getRequestTimeout());
            for (Map.Entry<String, String> header : request.requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Only form requests carry an entity; a POST of any other request sends an empty body.
            HttpEntity entity = (request instanceof NetworkXmlFormRequest) ? ((NetworkXmlFormRequest) request).getEntity() : null;
            if (request.getMethod() == METHOD_POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A Content-Type set among the request headers wins over the entity's own type.
                if (!request.requestHeaders.containsKey("Content-Type") && entity != null && entity.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                }
                OutputStream out = connection.getOutputStream();
                if (entity != null) {
                    entity.writeTo(out);
                }
                // Closing the stream completes the body before the response is read.
                out.close();
            }

            // getResponseCode sends the request if it has not gone yet, so a GET connects here.
            request.setResponseStatusCode(connection.getResponseCode());
            request.setResponseStatusMessage(connection.getResponseMessage());
            // Gives -1 when the server sends no Content-Length.
            request.setResponseLength(connection.getContentLength());
            request.setResponseDataType(connection.getContentType());
            // Only 200 counts as success. A 204 or 304, for example, becomes a failure with that
            // status as its code.
            if (request.getResponseStatusCode() == kNetworkRequestStatusCodeOk) {
                body = readAll(connection.getInputStream());
            } else {
                errorCode = request.getResponseStatusCode();
                request.setError("HTTP " + errorCode + " " + request.getResponseStatusMessage());
            }
        } catch (SocketTimeoutException e) {
            errorCode = kNetworkRequestErrorCodeTimeOut;
            request.setError("Timeout: " + e.getMessage());
        } catch (IOException | RuntimeException e) {
            errorCode = kNetworkRequestErrorCodeConnection;
            request.setError("Connection failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        AppLog.d(AppLog.LOGGER_CONNECTION_COMPONENT, "request " + request.getUri() + " status " + request.getResponseStatusCode() + " error " + request.getError());

        final byte[] responseBody = body;
        final int failureCode = errorCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                int code = failureCode;
                // A negative parse result turns even a 200 into a connection failure; for example,
                // a file request that cannot write its file returns -1.
                if (responseBody != null && request.getDataFromInputStream(new ByteArrayInputStream(responseBody)) < 0) {
                    code = kNetworkRequestErrorCodeConnection;
                }
                request.requestFinished();

                NetworkRequestDelegate delegate = request.getDelegate();
                if (delegate != null) {
                    if (code == 0) {
                        delegate.requestFinished(request);
                    } else {
                        delegate.requestFailed(request, code);
                    }
                }
                // Runs even with no delegate, so the queue always learns that the request
                // completed.
                done.run();
            }
        });
    }

    /**
     * Reads in to its end and closes it.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 2048-byte buffer; each read copies only the bytes it returned.
        byte[] buffer = new byte[2048];
        int size;
        try {
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
        } finally {
            // The stream is closed even when a read fails, and the failure still propagates.
            in.close();
        }
        return out.toByteArray();
    }
}
