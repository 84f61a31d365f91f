package com.belvenix.business;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A camera protocol packet: one type byte, the payload size as a big-endian 16-bit value, then
 * the payload (the layout that Protocol.readPacket reads).
 */
public class ProtocolPacket {

	private int type;
	/**
	 * Starts empty, so getData works before setPayload and writes a size of 0.
	 */
	private byte[] payload = new byte[0];

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte[] getPayload() {
		return payload;
	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getData() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Only the low 8 bits of type are written.
		dos.writeByte(type);
		// The size field holds 0 to 65535; a longer payload does not fit in it.
		dos.writeShort(payload.length);
		dos.write(payload);
		return baos.toByteArray();
	}
}
