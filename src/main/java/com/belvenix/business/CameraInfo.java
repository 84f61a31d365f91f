/*
 * Packs camera info into a fixed 20-byte record and back. The record holds 16 bytes of owner name,
 * then one byte each for the audio, move, noise and THEx flags. Decoding reads any non-zero flag
 * byte as true; encoding writes 1 or 0.
 */
package com.belvenix.business;

import com.belvenix.util.common.NetviewType;

public class CameraInfo {
	public String ownerName;
	public boolean audioEnable;
	public boolean moveDetectedEnable;
	public boolean noiseDetectedEnable;
	public boolean THExDetectedEnable;
	
	public CameraInfo doDecode(byte[] data) {
		int pos = 0;
		
		// Zero padding after a short name stays in ownerName as NUL characters. The flag reads
		// need at least 20 bytes.
		ownerName = new String(NetviewType.subarray(data, pos, 16));
		pos += 16;
		
		audioEnable = (data[pos++] != 0);
		moveDetectedEnable = (data[pos++] != 0);
		noiseDetectedEnable = (data[pos++] != 0);
		THExDetectedEnable = (data[pos++] != 0);
		
		return this;
	}
	
	public byte[] doEncode() {
		byte[] data = new byte[20];
		int pos = 0;
		
		// A name longer than 16 bytes is cut to 16; a shorter name leaves zero padding behind it.
		NetviewType.memcpy(data, pos, ownerName.getBytes(), 0, Math.min(ownerName.getBytes().length, 16));
		pos += 16;
		
		data[pos++] = (byte)(audioEnable == true ? 1 : 0);
		data[pos++] = (byte)(moveDetectedEnable == true ? 1 : 0);
		data[pos++] = (byte)(noiseDetectedEnable == true ? 1 : 0);
		data[pos++] = (byte)(THExDetectedEnable == true ? 1 : 0);
		
		return data;
	}
}
