/*
 * Packs a camera id and a pair auth token as a fixed 16-byte id field followed by the raw token
 * bytes.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraAuthNVRReqPkt extends NetviewAbstractPacket {
	
	public CameraAuthNVRReqPkt(){ super(Const.NETVIEW_CAMERA_AUTH_NVR_REQPKT); }
	
	public String id;
	public byte[] pairAuthToken;
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// All 16 bytes become the id, so any zero padding written by doEncode stays in the string.
		this.id = new String( NetviewType.subarray(pkt.bodyBuf, 0, 16) );
		this.pairAuthToken = NetviewType.subarray( pkt.bodyBuf, 16, pkt.head.getHeadSize() - 16 );
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		// The id field is 16 bytes wide. An id shorter than 16 bytes leaves zero padding, and the
		// token always starts at offset 16.
		byte[] res = new byte[16 + this.pairAuthToken.length];
		NetviewType.memcpy(res, 0, id                       .getBytes(), 0, id                       .getBytes().length);
		NetviewType.memcpy(res, 16,pairAuthToken            ,            0, pairAuthToken            .length);
		return res;
	}
}
