/*
 * String helpers for URI and file paths, MD5 hex digests, base64 through Base64Encoder, and UTF-8
 * URL encoding. Most of them return null, rather than throwing, when the input is null or cannot
 * be parsed.
 */
package com.renvofen.utilities;

import com.renvofen.math.encoders.Base64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil
{
	public final static String kEncodeType = "UTF-8";
	
	public static boolean isOperator(String test) {
		// Only these four exact tokens match, so "<=" and ">=" return false.
		return test.equals("=") || test.equals(">") || test.equals("<") || test.equals("!=");
	}
	
	public static String lastPathComponent(String url) {
	    URI uri = null;
	    String lastPathComponent = null;
	    try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
		}
		if (uri != null) {
			String path = uri.getPath();
			int ind = path.lastIndexOf('/');
			lastPathComponent = path.substring(ind + 1);
		}
		return lastPathComponent;
	}

	public static String appendURIComponent(String path1, String path2) {
	    URI uri = null;
	    String url = null;
	    try {
			uri = new URI(path1);
		} catch (URISyntaxException e) {
		}
		if (uri != null) {
			url = uri.resolve(path2).toString();
		}
		return url;
	}

	public static File appendPathComponent(String path1, String path2) {
		return new File(new File(path1), path2);
	}

	public static String md5(String string) {
		String md5 = null;
		// A null input returns null rather than throwing.
		if (string != null) {
			byte[] defaultBytes = null;
			try {
				MessageDigest algorithm = MessageDigest.getInstance("MD5");
			    defaultBytes = string.getBytes(kEncodeType);
			    algorithm.reset();
			    algorithm.update(defaultBytes);
			    byte[] messageDigest = algorithm.digest();
			    StringBuilder hexString = new StringBuilder(2 * messageDigest.length /* for hex chars */);
			    for (byte aBuff : messageDigest) {
                    // The mask turns the signed byte into 0..255, and the leading zero keeps two
                    // hex characters per byte (0x0a becomes "0a"), giving 32 characters in total.
                    int i = aBuff & 255;
                    if (i < 16) hexString.append('0');
                    hexString.append(Integer.toHexString(i));
                }
			    md5 = hexString.toString();
		    } catch (final NoSuchAlgorithmException nsae) {
			    throw new RuntimeException("Huh, MD5 should be supported?", nsae);
		    } catch (UnsupportedEncodingException uee) {
		    	throw new RuntimeException("Huh, " +kEncodeType+ " should be supported?", uee);
            }
		}
		return md5;
	} 
	
	public static String base64Encode(String encode) {
		return base64Encode(encode.getBytes());
	}
	
	public static String base64Encode(byte[] encode) {
		Base64Encoder enc = new Base64Encoder();
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		try {
			enc.encode(encode, 0, encode.length, bOut);
		} 
		catch (IOException e) 
		{
			
		}
		return bOut.toString();
	}
	
	public static byte[] base64Decode(String decode) {
		Base64Encoder enc = new Base64Encoder();
		return enc.decode(decode);
	}
	
	public static String urlEncode(String toEncode) {
		String encoded = null;
		// A null input gives null, and spaces become '+' as in form encoding.
		if (toEncode != null) {
		    try {
		    	encoded = URLEncoder.encode(toEncode, kEncodeType);
		    } 
		    catch (UnsupportedEncodingException e) 
		    {
				e.printStackTrace();
			}
		}
		return encoded;
	}
}
