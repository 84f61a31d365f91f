/*
 * New array of src[from..to), zero-padded when to passes src's end.
 */
package com.belvenix.util.common;

import java.util.Arrays;

public class ArrayUtils {

	public static byte[] copyOfRange(byte[] src, int from, int to) {
		return Arrays.copyOfRange(src, from, to);
	}
}
