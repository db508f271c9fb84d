/*
 * Thin wrappers over android.util.Base64 that encode to a String or straight into a stream, and
 * decode back to bytes.
 */
package com.renvofen.math.encoders;

import android.util.Base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 4648) with the standard alphabet, '=' padding and no line breaks, done by the
 * platform's android.util.Base64.
 */
public class Base64Encoder {

    public Base64Encoder() {
    }

    public String encode(byte[] data) {
        // NO_WRAP keeps the output on one line. For example, 3 bytes give 4 characters and 4 bytes
        // give 8, ending in "==".
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Writes the encoding of data[off..off+length) to out and returns the number of characters
     * written.
     */
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        byte[] encoded = Base64.encode(data, off, length, Base64.NO_WRAP);
        out.write(encoded);
        // The byte count equals the character count, because Base64 output is ASCII.
        return encoded.length;
    }

    /**
     * Characters outside the alphabet, such as whitespace and line breaks, are skipped.
     */
    public byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
