/*
 * Reads and writes fields of a packet header held in a caller-owned byte array. Size is in bytes
 * 0-3, sequence number in 4-7, CRC in 8-11, flag in 12-13 and type in 14-15. Each setter stores
 * the bytes from NetviewType.ip2byte in reverse order, and each getter reverses them back before
 * byte2ip. Flag and type keep only two of the four bytes and read back with the other two set to
 * zero.
 */
package com.belvenix.net.packet;

import com.belvenix.util.common.NetviewType;

public class NetviewPacketHead {
	private byte[] head = null;

	public NetviewPacketHead(byte[] rh) {
		head = rh;
	}
	
	public boolean setHead(byte[] buffer){
		head = buffer;
		return true;
	}

	/**
	 * Returns false without copying when the target is null or shorter than the header.
	 */
	public boolean getHead(byte[] buffer) {
		if (buffer == null || buffer.length < head.length)
			return false;
		for (int i = 0; i < head.length; i++)
			buffer[i] = head[i];
		return true;
	}

	public void setHeadType(int type) {
		byte[] t = NetviewType.ip2byte(type);
		head[14] = t[3];
		head[15] = t[2];
	}

	public int getHeadType() {
		byte[] t = { 0, 0, head[15], head[14] };
		return NetviewType.byte2ip(t);
	}

	public void setHeadSize(int size) {
		byte[] t = NetviewType.ip2byte(size);
		head[0] = t[3];
		head[1] = t[2];
		head[2] = t[1];
		head[3] = t[0];
	}

	public int getHeadSize() {
		byte[] t = { head[3], head[2], head[1], head[0] };
		return NetviewType.byte2ip(t);
	}

	public void setHeadSeqn(int seqn) {
		byte[] t = NetviewType.ip2byte(seqn);
		head[4] = t[3];
		head[5] = t[2];
		head[6] = t[1];
		head[7] = t[0];
	}

	public int getHeadSeqn() {
		byte[] t = { head[7], head[6], head[5], head[4] };
		return NetviewType.byte2ip(t);
	}

	/**
	 * A null crc clears bytes 8-11. Otherwise crc needs at least four entries.
	 */
	public void setHeadCrc(byte[] crc) {
		if (crc == null) {
			for (int i = 8; i < 12; i++)
				head[i] = 0;
			return;
		}
		head[8] = crc[3];
		head[9] = crc[2];
		head[10] = crc[1];
		head[11] = crc[0];
	}

	public void getHeadCrc(byte[] crc) {
		if (crc == null)
			return;
		crc[3] = head[8];
		crc[2] = head[9];
		crc[1] = head[10];
		crc[0] = head[11];
	}

	public void setHeadFlag(int flag) {
		byte[] t = NetviewType.ip2byte(flag);
		head[12] = t[3];
		head[13] = t[2];
	}

	public int getHeadFlag() {
		byte[] t = new byte[4];
		t[0] = 0;
		t[1] = 0;
		t[3] = head[12];
		t[2] = head[13];
		return NetviewType.byte2ip(t);
	}
}
