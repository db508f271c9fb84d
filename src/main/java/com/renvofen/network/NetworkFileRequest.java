/*
 * Reuses the chunk request's buffering. perform hands the whole body to getDataFromInputStream,
 * which collects it in chunks and then writes it to disk in one pass.
 */
package com.renvofen.network;

import com.renvofen.utilities.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the body of a GET into a file. The file is replaced only when a whole 200 answer has
 * arrived, so a failed download leaves the previous file in place.
 */
public class NetworkFileRequest extends NetworkChunkRequest {

    /**
     * The queue also compares this field to tell repeated downloads apart.
     */
    protected File file;

    protected NetworkFileRequest(String url, File file) {
        super(url);
        this.file = file;
    }

    /**
     * The file is dirPath/fileName; dirPath is created when missing.
     */
    public static NetworkFileRequest createFileRequest(String url, String fileName, String dirPath) {
        return new NetworkFileRequest(url, StringUtil.appendPathComponent(dirPath, fileName));
    }

    /**
     * Collects the body through appendData, writes it to a temporary file beside the target and
     * renames that over the target. Returns the byte count, or -1 with the error set when the file
     * cannot be written.
     */
    public int getDataFromInputStream(InputStream inputStream) {
        // Cleared first so that bytes from an earlier use cannot end up in the file.
        chunks.reset();
        int length = super.getDataFromInputStream(inputStream);
        // Written beside the target, for example img.jpg.part for img.jpg, so the rename stays
        // within one directory.
        File temporary = new File(file.getPath() + ".part");
        try {
            // mkdirs returns false when the directory already exists. Its result is not needed,
            // because a missing directory makes FileOutputStream throw.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(temporary);
            try {
                chunks.writeTo(out);
            } finally {
                out.close();
            }
            // renameTo reports failure by returning false, so that case is turned into an
            // IOException here.
            if (!temporary.renameTo(file)) {
                throw new IOException("cannot rename " + temporary + " to " + file);
            }
        } catch (IOException e) {
            setError(e.toString());
            temporary.delete();
            length = -1;
        }
        // Frees the buffered body once it is on disk, or after a failure.
        chunks.reset();
        return length;
    }
}
