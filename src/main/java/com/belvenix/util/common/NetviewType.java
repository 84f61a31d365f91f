/*
 * Static helpers that pack and unpack ints, 16-bit values, longs and IPv4 addresses to and from
 * byte arrays, copy, slice and clear arrays, and convert bytes to and from lowercase hex. Byte
 * order differs by helper: int2byte, byte2int, int2sbyte, sbyte2int, toLong and longTo8bytes are
 * little-endian, while ip2byte, byte2ip and bytes2long are big-endian, so writer and reader must
 * be chosen as matching pairs. Only memcpy, subarray and zero check bounds; the others throw
 * ArrayIndexOutOfBoundsException on short buffers.
 */
package com.belvenix.util.common;

public class NetviewType {

    /**
     * Big-endian: the highest byte of ip goes to buf[offset], so 0x0100A8C0 becomes 01 00 A8 C0.
     * Needs four bytes from offset.
     */
    public static void ip2byte(int ip, byte[] buf, int offset) {
        buf[offset + 0] = (byte) ((ip >> (8 * 3)) & 0xFF);
        buf[offset + 1] = (byte) ((ip >> (8 * 2)) & 0xFF);
        buf[offset + 2] = (byte) ((ip >> (8 * 1)) & 0xFF);
        buf[offset + 3] = (byte) ((ip >> (8 * 0)) & 0xFF);
    }

    public static byte[] ip2byte(int ip) {
        byte[] buf = new byte[4];
        ip2byte(ip, buf, 0);
        return buf;
    }

    /**
     * Inverse of ip2byte, reading four bytes big-endian; the result can be negative when the first
     * byte is 0x80 or above.
     */
    public static int byte2ip(byte[] buf, int offset) {
        int ip = 0;
        ip = buf[offset] & 0xFF;
        ip <<= 8;
        ip += buf[offset + 1] & 0xFF;
        ip <<= 8;
        ip += buf[offset + 2] & 0xFF;
        ip <<= 8;
        ip += buf[offset + 3] & 0xFF;
        return ip;
    }

    public static int byte2ip(byte[] buf) {
        return byte2ip(buf, 0);
    }

    public static void int2byte(int val, byte[] buf, int offset) {
        buf[offset] = (byte) ((val >> (8 * 0)) & 0xFF);
        buf[offset + 1] = (byte) ((val >> (8 * 1)) & 0xFF);
        buf[offset + 2] = (byte) ((val >> (8 * 2)) & 0xFF);
        buf[offset + 3] = (byte) ((val >> (8 * 3)) & 0xFF);
    }

    public static byte[] int2byte(int val) {
        byte[] buf = new byte[4];
        buf[0] = (byte) ((val >> (8 * 0)) & 0xFF);
        buf[1] = (byte) ((val >> (8 * 1)) & 0xFF);
        buf[2] = (byte) ((val >> (8 * 2)) & 0xFF);
        buf[3] = (byte) ((val >> (8 * 3)) & 0xFF);
        return buf;
    }

    /**
     * Little-endian, the inverse of int2byte: {0x10, 0x27, 0, 0} gives 10000. A top byte of 0x80
     * or more gives a negative int.
     */
    public static int byte2int(byte[] buf, int offset) {
        int val = 0;
        val = buf[offset + 3] & 0xFF;
        val = val << 8;
        val += buf[offset + 2] & 0xFF;
        val = val << 8;
        val += buf[offset + 1] & 0xFF;
        val = val << 8;
        val += buf[offset] & 0xFF;
        return val;
    }

    /**
     * Little-endian 8-byte read, the inverse of longTo8bytes; buf[offset+7] becomes the highest
     * byte.
     */
    public static long toLong(byte[] buf, int offset) {
        long val = 0;
        val = buf[offset + 7] & 0xFF;
        val = val << 8;
        val += buf[offset + 6] & 0xFF;
        val = val << 8;
        val += buf[offset + 5] & 0xFF;
        val = val << 8;
        val += buf[offset + 4] & 0xFF;

        val <<= 8;
        val += buf[offset + 3] & 0xFF;
        val <<= 8;
        val += buf[offset + 2] & 0xFF;
        val <<= 8;
        val += buf[offset + 1] & 0xFF;
        val <<= 8;
        val += buf[offset] & 0xFF;

        return val;
    }

    public static int byte2int(byte[] buf) {
        return byte2int(buf, 0);
    }

    /**
     * Keeps only the low 16 bits of val, low byte first; for example, 0x12345 writes 45 23.
     */
    public static void int2sbyte(int val, byte[] buf, int offset) {
        buf[offset + 0] = (byte) ((val >> (8 * 0)) & 0xFF);
        buf[offset + 1] = (byte) ((val >> (8 * 1)) & 0xFF);
    }

    public static byte[] int2sbyte(int val) {
        byte[] buf = new byte[2];
        buf[0] = (byte) ((val >> (8 * 0)) & 0xFF);
        buf[1] = (byte) ((val >> (8 * 1)) & 0xFF);
        return buf;
    }

    public static int sbyte2int(byte[] buf) {
        return sbyte2int(buf, 0);
    }

    /**
     * Always returns an unsigned 0..65535, because both bytes are masked before combining.
     */
    public static int sbyte2int(byte[] buf, int offset) {
        int val = 0;
        val = buf[offset + 1] & 0xFF;
        val = (val << 8) + (buf[offset] & 0xFF);
        return val;
    }

    /**
     * Copies len bytes from index 0 of src into index 0 of dst. It returns false and copies
     * nothing when either array is shorter than len; a negative len copies nothing yet returns
     * true.
     */
    public static boolean memcpy(byte[] dst, byte[] src, int len) {
        boolean ret = true;
        if (dst.length < len || src.length < len) return false;
        for (int i = 0; i < len; i++) {
            dst[i] = src[i];
        }
        return ret;
    }

    /**
     * Returns false with nothing copied on a negative offset or when either range runs past its
     * array. Copying runs forward byte by byte, so overlapping ranges in one array with doff >
     * soff read bytes already overwritten.
     */
    public static boolean memcpy(byte[] dst, int doff, byte[] src, int soff, int len) {
        if (doff < 0 || soff < 0 || dst.length < len + doff || src.length < len + soff) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            dst[i + doff] = src[i + soff];
        }

        return true;
    }

    /**
     * Returns null, not an exception, when offset+len runs past buf; callers such as NetviewDes
     * rely on that null. A negative offset or len still throws.
     */
    public static byte[] subarray(byte[] buf, int offset, int len) {
        byte[] sub = null;
        if (buf.length < offset + len) return sub;
        sub = new byte[len];
        for (int i = 0; i < len; i++) {
            sub[i] = buf[offset + i];
        }
        return sub;
    }

    public static String byte2ipstr(byte[] buf, int offset) {
        String ipstr = "";
        ipstr = (buf[offset + 3] & 0xFF) + ".";
        ipstr += (buf[offset + 2] & 0xFF) + ".";
        ipstr += (buf[offset + 1] & 0xFF) + ".";
        ipstr += (buf[offset] & 0xFF);

        return ipstr;
    }

    public static String byte2ipstr(byte[] buf) {
        return byte2ipstr(buf, 0);
    }

    /**
     * Clears from offset to the end of buf. An offset at or past the end does nothing; a negative
     * offset throws.
     */
    public static void zero(byte[] buf, int offset) {

        if (offset < buf.length) {
            for (int i = offset; i < buf.length; i++) {
                buf[i] = 0;
            }
        }

    }

    /**
     * Maps a nibble 0..15 to its lowercase hex digit; any other value gives '?'.
     */
    private static char b2c(byte b) {
        char c;
        switch (b) {
            case 0:
                c = '0';
                break;
            case 1:
                c = '1';
                break;
            case 2:
                c = '2';
                break;
            case 3:
                c = '3';
                break;
            case 4:
                c = '4';
                break;
            case 5:
                c = '5';
                break;
            case 6:
                c = '6';
                break;
            case 7:
                c = '7';
                break;
            case 8:
                c = '8';
                break;
            case 9:
                c = '9';
                break;
            case 10:
                c = 'a';
                break;
            case 11:
                c = 'b';
                break;
            case 12:
                c = 'c';
                break;
            case 13:
                c = 'd';
                break;
            case 14:
                c = 'e';
                break;
            case 15:
                c = 'f';
                break;
            default:
                c = '?';
                break;
        }
        return c;
    }

    /**
     * Case-insensitive inverse of b2c; any non-hex character gives -1.
     */
    private static byte c2b(char c) {
        byte b = 0;
        switch (Character.toLowerCase(c)) {
            case '0':
                b = 0;
                break;
            case '1':
                b = 1;
                break;
            case '2':
                b = 2;
                break;
            case '3':
                b = 3;
                break;
            case '4':
                b = 4;
                break;
            case '5':
                b = 5;
                break;
            case '6':
                b = 6;
                break;
            case '7':
                b = 7;
                break;
            case '8':
                b = 8;
                break;
            case '9':
                b = 9;
                break;
            case 'a':
                b = 10;
                break;
            case 'b':
                b = 11;
                break;
            case 'c':
                b = 12;
                break;
            case 'd':
                b = 13;
                break;
            case 'e':
                b = 14;
                break;
            case 'f':
                b = 15;
                break;
            default:
                b = -1;
                break;
        }
        return b;
    }

    /**
     * Writes two lowercase digits per byte, high nibble first: {0x3F, (byte)0xA0} gives "3fa0".
     */
    public static String oct2hex(byte[] oct) {
        String hex = "";

        for (int i = 0; i < oct.length; i++) {
            hex += b2c((byte) ((oct[i] >> 4) & 0x0F));
            hex += b2c((byte) ((oct[i] >> 0) & 0x0F));
        }

        return hex;
    }

    /**
     * Reads character pairs, high digit first; an odd trailing character is ignored. For "3f", (3
     * << 4) = 0x30 plus 15 gives 0x3F, and for "ff" the byte sum wraps to 0xFF.
     */
    public static byte[] hex2oct(String hex) {
        byte[] oct = new byte[hex.length() / 2];
        for (int i = 0; i < (hex.length() / 2); i++) {
            oct[i] = (byte) ((c2b(hex.charAt(i * 2)) << 4) & 0xFF);
            oct[i] += (byte) (c2b(hex.charAt(i * 2 + 1)) & 0xFF);
        }
        return oct;
    }

    /**
     * Prints the byte at offs+3 first. An int from string2ip therefore round-trips to the original
     * dotted text, because that int keeps the first octet in its lowest byte.
     */
    public static String ip2string(byte[] oct, int offs) {
        return String.format("%d.%d.%d.%d", oct[offs+3]&0xFF, oct[offs+2]&0xFF, oct[offs+1]&0xFF, oct[offs]&0xFF);
    }

    public static String ip2string(int ip) {
        return ip2string(ip2byte(ip), 0);
    }

    public static int string2ip(String ipstr) {
        String[] ips = ipstr.split("[.]");
        byte[] buf = new byte[4];
        buf[0] = (byte) (Integer.parseInt(ips[3]) & 0xFF);
        buf[1] = (byte) (Integer.parseInt(ips[2]) & 0xFF);
        buf[2] = (byte) (Integer.parseInt(ips[1]) & 0xFF);
        buf[3] = (byte) (Integer.parseInt(ips[0]) & 0xFF);
        return byte2ip(buf);
    }

    /**
     * Big-endian 8-byte read, the opposite order of toLong: bytes[offset] becomes the highest
     * byte.
     */
    public static long bytes2long(byte[] bytes, int offset){
        int mask = 0xff;
        long temp = 0;
        long res = 0;
        for(int i=0;i < 8;i++){
            res <<= 8;
            temp = bytes[i+offset] & mask;
            res |= temp;
        }
        return res;
    }

    public static long getLong(byte[] b, boolean asc) {

        // the 8 value bytes start after the first byte of the buffer
        byte[] newBuf = new byte[8];

        for(int i=0;i<8;i++){
            newBuf[i] = b[i+1];
        }

        long r = 0;

        // With asc true, newBuf[0] ends up as the lowest byte (little-endian); with false, it ends
        // up as the highest. Either way b needs at least nine bytes.
        if (asc) {
            for (int i = newBuf.length - 1; i >= 0; i--) {
                r <<= 8;
                r |= (newBuf[i] & 0x00000000000000FF);
            }
        } else {
            for (int i = 0; i < newBuf.length; i++) {
                r <<= 8;
                r |= (newBuf[i] & 0x00000000000000FF);
            }
        }
        return r;
    }

    public static void longTo8bytes(long val,byte[] buf,int offset){
        buf[offset] = (byte)((val >> (8*0)) & 0xFF);
        buf[offset+1] = (byte)((val >> (8*1)) & 0xFF);
        buf[offset+2] = (byte)((val >> (8*2)) & 0xFF);
        buf[offset+3] = (byte)((val >> (8*3)) & 0xFF);
        buf[offset+4] = (byte)((val >> (8*4)) & 0xFF);
        buf[offset+5] = (byte)((val >> (8*5)) & 0xFF);
        buf[offset+6] = (byte)((val >> (8*6)) & 0xFF);
        buf[offset+7] = (byte)((val >> (8*7)) & 0xFF);

    }

    public static byte[] longTo8bytes(long val){
        byte[] ret = new byte[8];
        longTo8bytes(val,ret,0);
        return ret;
    }

    public static String bytes2string(byte[] in){
        return bytes2string(in,0);
    }

    /**
     * Decodes with the platform default charset. An off greater than in.length throws
     * NegativeArraySizeException.
     */
    public static String bytes2string(byte[] in,int off){
        byte[] tm = new byte[in.length-off];
        for(int i=0;i < tm.length;i++){
            tm[i] = in[i+off];
        }
        return new String(tm);
    }
}
