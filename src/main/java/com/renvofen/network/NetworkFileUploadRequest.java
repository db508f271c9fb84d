/*
 * Every constructor ends in setPicture, which wraps the picture bytes in a one-part multipart body
 * and stores it as the form entity that perform writes out for a POST. The file-based constructors
 * first read the whole file into memory through readFile, which logs and yields null when the file
 * cannot be read.
 */
package com.renvofen.network;

import com.renvofen.utilities.AppLog;
import com.renvofen.utilities.StringUtil;
import com.renvofen.xmlparser.XmlNodeHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.entity.ByteArrayEntity;

/**
 * POSTs one JPEG picture as multipart/form-data, in a file part named "image". The answer is XML
 * like that of any form request.
 */
public class NetworkFileUploadRequest extends NetworkXmlFormRequest {

    public NetworkFileUploadRequest(String url, String filePath) {
        // The uploaded filename is the last path component of filePath.
        this(url, new File(filePath), new File(filePath).getName());
    }

    /**
     * Sends data; dirPath is not used.
     */
    public NetworkFileUploadRequest(String url, String fileName, String dirPath, byte[] data) {
        super(url, null);
        setPicture(fileName, data);
    }

    /**
     * Sends the file dirPath/fileName.
     */
    public NetworkFileUploadRequest(String url, String fileName, String dirPath, XmlNodeHandler responseHandler) {
        super(url, responseHandler);
        setPicture(fileName, readFile(StringUtil.appendPathComponent(dirPath, fileName)));
    }

    public NetworkFileUploadRequest(String url, File file, String fileName) {
        super(url, null);
        setPicture(fileName, readFile(file));
    }

    /**
     * Builds the multipart entity; with no data the request is sent without a body.
     */
    private void setPicture(String fileName, byte[] data) {
        // null comes from a file that could not be read, and in that case no entity is set here.
        if (data == null) {
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Only the last component of fileName goes into the part header; for example, pics/a.jpg
        // is sent as a.jpg.
        String head = "--" + kBoundary + "\r\n"
                + "Content-Disposition: form-data; name=\"image\"; filename=\"" + new File(fileName).getName() + "\"\r\n"
                + "Content-Type: image/jpeg\r\n\r\n";
        // The closing boundary carries two trailing dashes, which ends the multipart body.
        String tail = "\r\n--" + kBoundary + "--\r\n";
        // getBytes uses the default charset, which is UTF-8 on Android.
        body.write(head.getBytes(), 0, head.getBytes().length);
        body.write(data, 0, data.length);
        body.write(tail.getBytes(), 0, tail.getBytes().length);

        ByteArrayEntity multipart = new ByteArrayEntity(body.toByteArray());
        // The boundary named here must match the one written in the body, so both use kBoundary.
        multipart.setContentType("multipart/form-data; boundary=" + kBoundary);
        entity = multipart;
    }

    private static byte[] readFile(File file) {
        try {
            return NetworkChunkRequest.readAll(new FileInputStream(file));
        } catch (IOException e) {
            AppLog.e(AppLog.LOGGER_CONNECTION_COMPONENT, "cannot read " + file + ": " + e);
            return null;
        }
    }
}
