package com.renvofen.math.encoders;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 (RFC 4648) with the standard alphabet, '=' padding and no line breaks.
 */
public class Base64Encoder {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public Base64Encoder() {
    }

    public String encode(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            encode(data, 0, data.length, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    /**
     * Writes the encoding of data[off..off+length) to out and returns the number of characters
     * written.
     */
    public int encode(byte[] data, int off, int length, OutputStream out) throws IOException {
        int written = 0;
        for (int i = off; i < off + length; i += 3) {
            int remaining = off + length - i;
            int b0 = data[i] & 0xff;
            int b1 = remaining > 1 ? data[i + 1] & 0xff : 0;
            int b2 = remaining > 2 ? data[i + 2] & 0xff : 0;
            out.write(ALPHABET[b0 >> 2]);
            out.write(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
            out.write(remaining > 1 ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
            out.write(remaining > 2 ? ALPHABET[b2 & 0x3f] : '=');
            written += 4;
        }
        return written;
    }

    /**
     * Characters outside the alphabet, such as whitespace and line breaks, are skipped; decoding
     * stops at the first '='.
     */
    public byte[] decode(String data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (c == '=') {
                break;
            }
            int value = indexOf(c);
            if (value < 0) {
                continue;
            }
            buffer = (buffer << 6) | value;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }

    private static int indexOf(char c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }
}
