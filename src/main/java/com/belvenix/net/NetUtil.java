/*
 * Reads exactly the requested number of bytes from an InputStream, looping because one read may
 * return fewer bytes than asked. Returns null if the stream ends first or any exception occurs.
 */
package com.belvenix.net;

import java.io.InputStream;

public class NetUtil {

	public static byte[] readLength (InputStream is, int len) {
		try {
			byte[] data = new byte[len];
			
			int size = 0;
			int readed = 0;
			while (readed < len && (size = is.read(data, readed, len-readed)) >= 0) {
				readed += size;
			}
			
			// stream ended before the requested length was read
			if (readed < len) {
				return null;
			}
			
			return data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
