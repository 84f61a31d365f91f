package com.melsatra.iot.utils;

import java.util.Base64;

public class BinaryUtils {

    /** Base64 without line breaks, fit for a header. */
    public static String toBase64(byte[] data) {
        // Standard alphabet with padding; null data throws NullPointerException.
        return Base64.getEncoder().encodeToString(data);
    }
}
