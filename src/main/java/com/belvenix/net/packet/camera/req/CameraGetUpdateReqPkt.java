/*
 * Carries a camera id and a ROM version in a 26-byte body: 16 id bytes, a 2-byte major number,
 * then two 4-byte numbers. The version is held as a 10-digit string made of zero-padded groups of
 * two, four and four digits. Decoding formats the three numbers into that string, and encoding
 * splits the string back at fixed positions.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraGetUpdateReqPkt extends NetviewAbstractPacket {
	
	public CameraGetUpdateReqPkt(){ super(Const.NETVIEW_CAMERAGET_UPDATE_REQPKT); }

	public String cameraID;
	public String romVersion;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.cameraID = new String( NetviewType.subarray(pkt.bodyBuf, 0, 16) );
		this.romVersion = "";
		// The 2-byte value at offset 16 and the 4-byte values at 18 and 22 follow the layout that
		// doEncode writes.
		int major = NetviewType.sbyte2int(pkt.bodyBuf, 16);
		// For example, values 1, 23 and 456 give "01" + "0023" + "0456" = "0100230456".
		this.romVersion += String.format("%02d", major);
		major = NetviewType.byte2int(pkt.bodyBuf, 18);
		this.romVersion += String.format("%04d", major);
		major = NetviewType.byte2int(pkt.bodyBuf, 22);
		this.romVersion += String.format("%04d", major);
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		byte[] res = new byte[26];
		int pos = 0;
		System.out.println(this.cameraID.getBytes()[0]);
		NetviewType.memcpy(res, pos, this.cameraID.getBytes(), 0, this.cameraID.getBytes().length);
		pos += 16;
		// romVersion must be at least 10 characters long and numeric in each slice, otherwise
		// substring or Integer.valueOf throws. For "0100230456" this writes 1, 23 and 456.
		NetviewType.memcpy(res, pos, NetviewType.int2sbyte(Integer.valueOf(this.romVersion.substring(0, 2))), 0, 2);
		pos += 2;
		NetviewType.memcpy(res, pos, NetviewType.int2byte(Integer.valueOf(this.romVersion.substring(2, 6))), 0, 4);
		pos += 4;
		NetviewType.memcpy(res, pos, NetviewType.int2byte(Integer.valueOf(this.romVersion.substring(6, 10))), 0, 4);
		pos +=4;
		return res;
	}
}
