package com.belvenix.util.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The MD5 digest of the string's bytes, as 32 lower-case hex digits. */
	public static String genMD5(String src) {
		try {
			// getBytes uses the default charset, so non-ASCII text can hash differently between
			// platforms.
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, two hex digits per byte.
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected.
			throw new IllegalStateException(e);
		}
	}
}
