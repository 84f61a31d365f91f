/*
 * Holds a host address and port and converts them between two forms. One is an "addr:port" string.
 * The other is an 8-byte binary form: four address octets, then the port as a big-endian 32-bit
 * integer. getInstance and parse read the string, toString writes it, and toBinary and fromBinary
 * handle the bytes. parse and fromBinary change this object in place.
 */
package com.belvenix.net;

public class NetviewAddrPair {
    public String addr = null;
    public int port;

    public NetviewAddrPair() {
    }

    public NetviewAddrPair(final String addr, final int port) {
        this.addr = addr;
        this.port = port;
    }

    /**
     * 转换一个字符串
     */
    public static NetviewAddrPair getInstance(final String resp) {
        if (resp == null) {
            return null;
        }
        NetviewAddrPair res = new NetviewAddrPair();
        if (!res.parse(resp)) {
            return null;
        }
        return res;
    }

    /**
     * 分析一个字符串，同上
     */
    public boolean parse(final String resp) {
        final String[] tmp = resp.split(":");
        if ((tmp == null) || (tmp.length != 2)) {
            return false;
        }
        this.addr = tmp[0];
        try {
            this.port = Integer.parseInt(tmp[1]);
        } catch (final Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 转换为一个字符串
     */
    @Override
    public String toString() {
        return this.addr + ':' + this.port;
    }

    /**
     * 转换为一个二进制
     */
    public byte[] toBinary() {
        byte ret[] = new byte[0];
        if (this.addr == null) {
            return ret;
        }
        // Only addresses with four dot-separated parts are encoded; anything else yields an empty
        // array, not null.
        final String[] addrs = this.addr.split("\\.");
        if ((addrs == null) || (addrs.length != 4)) {
            return ret;
        }
        // 数据格式为： ip8-ip8-ip8-ip8-port32-bit
        ret = new byte[8];
        try {
            // byteValue keeps the low 8 bits, so 192 is stored as byte -64. A non-numeric part
            // throws, and the whole result falls back to an empty array.
            ret[0] = Integer.valueOf(addrs[0]).byteValue();
            ret[1] = Integer.valueOf(addrs[1]).byteValue();
            ret[2] = Integer.valueOf(addrs[2]).byteValue();
            ret[3] = Integer.valueOf(addrs[3]).byteValue();
            ret[4] = (byte)((this.port >> 24) & 0xFF);
            ret[5] = (byte)((this.port >> 16) & 0xFF);
            ret[6] = (byte)((this.port >> 8) & 0xFF);
            ret[7] = (byte)((this.port >> 0) & 0xFF);
        } catch (final Exception ex) {
            ret = new byte[0];
        }
        return ret;
    }

    /**
     * 转换为一个二进制的地址，相当于从二进制数据取字符串
     */
    public NetviewAddrPair fromBinary(final byte[] src) {
        // Input of the wrong length is ignored and this object is returned unchanged.
        if ((src == null) || (src.length != 8)) {
            return this;
        }
        try {
            this.addr = "";
            this.addr += String.valueOf(src[0] & 0xFF);
            this.addr += ".";
            this.addr += String.valueOf(src[1] & 0xFF);
            this.addr += ".";
            this.addr += String.valueOf(src[2] & 0xFF);
            this.addr += ".";
            this.addr += String.valueOf(src[3] & 0xFF);
            this.port = 0;
            // Each byte is masked after shifting so its sign extension cannot reach higher bits.
            // For example, bytes 0, 0, 0x1F, 0x90 give port 8080.
            this.port += (src[4] << 24) & (0xFF << 24);
            this.port += (src[5] << 16) & (0xFF << 16);
            this.port += (src[6] << 8) & (0xFF << 8);
            this.port += (src[7] << 0) & (0xFF << 0);
        } catch (final Exception ex) {
        }
        return this;
    }
}
