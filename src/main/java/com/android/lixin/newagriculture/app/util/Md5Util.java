/*
 * Hashes text with MD5 and writes the digest as hex.
 */
package com.android.lixin.newagriculture.app.util;

import java.security.MessageDigest;

public class Md5Util {

	/** The MD5 of the UTF-8 text, as 32 lowercase hex digits. */
	public static String md5Encode(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255 and
			// prints as "ff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
