/*
 * Encrypts and decrypts bytes with AES in CBC mode without cipher padding, taking the key and IV
 * as the raw bytes of the given strings. Plaintext is zero-filled up to a multiple of 16 bytes
 * before encryption, and the IV is cut or zero-filled to exactly 16 bytes the same way in both
 * directions, so a round trip lines up. The public wrappers catch every failure, print it and
 * return null. decryptString expects base64 text and strips the fill zeros.
 */
package com.renvofen.utilities;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
	private static byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
		byte[] finalIvs = new byte[16];
		int len = 16;
		if (iv.length <= len) {
			len = iv.length;
		}
		System.arraycopy(iv, 0, finalIvs, 0, len);
		int bufferLen = data.length;
		// NoPadding needs a whole number of 16-byte blocks, so the length is rounded up with a
		// floor of 32 bytes: 20 gives 32, 40 gives 48, 70 gives max(128, 80) = 128, and 200 gives
		// 208.
		if (bufferLen <= 32) {
			bufferLen = 32;
		} else if (bufferLen <= 48) {
			bufferLen = 48;
		} else if (bufferLen <= 64) {
			bufferLen = 64;
		} else {
			bufferLen = Math.max(128, (bufferLen + 15) / 16 * 16);
		}
		byte[] finalData = new byte[bufferLen];
		// The remaining bytes stay zero, and decryptString strips them again.
		System.arraycopy(data, 0, finalData, 0, data.length);
		// AES accepts only 16, 24 or 32 key bytes; any other length makes init throw, so the
		// wrappers return null.
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(finalIvs));
		return cipher.doFinal(finalData);
	}
	private static byte[] decrypt(byte[] key, byte[] iv, byte[] encrypted) throws Exception {
		byte[] finalIvs = new byte[16];
		System.arraycopy(iv, 0, finalIvs, 0, iv.length <= 16 ? iv.length : 16);
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(finalIvs));
		// The ciphertext length must be a multiple of 16, or doFinal throws.
		return cipher.doFinal(encrypted);
	}

	public static byte[] encryptBytes(byte[] bytes, String key, String iv) {
		byte[] keyStart = key.getBytes();
		byte[] ivStart = iv.getBytes();
		byte[] encryptedData = null;
		try {
			encryptedData = encrypt(keyStart, ivStart, bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedData;
	}

	public static byte[] encryptString(String string, String key, String iv) {
		return encryptBytes(string.getBytes(), key, iv);
	}

	public static byte[] decryptBytes(byte[] bytes, String key, String iv) {
		byte[] keyStart = key.getBytes();
		byte[] ivStart = iv.getBytes();
		byte[] decryptedData = null;
		try {
			decryptedData = decrypt(keyStart, ivStart, bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decryptedData;
	}

	public static String decryptString(String string, String key, String iv) {
		byte[] decryptedData = decryptBytes(StringUtil.base64Decode(string), key, iv);
		// Trailing NUL characters are removed, including any that belonged to the original text.
		return decryptedData != null ? new String(decryptedData).replaceAll("\0+$", "") : null;
	}
}
