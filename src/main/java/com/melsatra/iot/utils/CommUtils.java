package com.melsatra.iot.utils;

/**
 * Big-endian 16-bit helpers for the unit bodies, in the byte order that ByteBuffer reads.
 */
public class CommUtils {

    public static void fillShort(byte[] buf, int off, short value) {
        // Only the low 16 bits are written: 300 gives 0x01, then 0x2C.
        buf[off] = (byte) (value >> 8);
        buf[off + 1] = (byte) value;
    }

    public static void fillUnsignedShort(byte[] buf, int off, int value) {
        fillShort(buf, off, (short) value);
    }

    public static int parseUnsignedShort(byte[] buf, int off) {
        // Masking keeps each byte unsigned, so 0xFF 0xFF reads 65535, not -1.
        return ((buf[off] & 0xFF) << 8) | (buf[off + 1] & 0xFF);
    }
}
