/*
 * Base for typed packets. encode stamps the subclass's type and a key index into a new header and
 * attaches the body from doEncode. decode passes a received packet to doDecode only when the
 * header type matches. Exceptions from either hook are printed and become null or false.
 */
package com.belvenix.net.packet;

import com.belvenix.util.common.NetviewType;

public abstract class NetviewAbstractPacket {
	public final int packetType; // 包类型
	public NetviewAbstractPacket(final int type){
		packetType = type;
	}

	public boolean decode(NetviewPacket packet) {
		boolean res = false;
		if (packet.head.getHeadType() == packetType) {
			try {
				res = doDecode(packet);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public NetviewPacket encode() {
		return encode(0);
	}

	/**
	 * keyIndex is stored as the header flag. A value from 1 to 10 makes socketSend encrypt the
	 * body; 0 leaves it plain.
	 */
	public NetviewPacket encode(int keyIndex) {
		NetviewPacket packet =null;
		try {
			packet = new NetviewPacket();
			packet.head.setHeadType(packetType);
			packet.head.setHeadFlag(keyIndex);
			packet.setBody(doEncode());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return packet;
	}

	protected abstract boolean doDecode(NetviewPacket packet) throws Exception;

	protected abstract byte[] doEncode() throws Exception;

	protected static byte[] writeString(String value) {
		int slen = value.getBytes().length;
		byte res[] = new byte[slen + 2];
		byte t[];
		t = NetviewType.int2sbyte(slen);
		NetviewType.memcpy(res, t, t.length);
		NetviewType.memcpy(res, 2, value.getBytes(), 0, slen);
		return res;
	}

	/**
	 * Returns null when the declared length runs past the buffer. For example, offset 4, length 10
	 * and buffer length 15 give 10+4+2=16>15.
	 */
	protected static String readString(byte[] buffer, int offset) {
		String value;
		int slen = NetviewType.sbyte2int(buffer, offset);
		if (slen + offset + 2 > buffer.length)
			value = null;
		else
			value = new String(buffer, offset + 2, slen);
		return value;
	}
}
