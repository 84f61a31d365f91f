/*
 * Holds only a camera id. Decoding takes the first 16 body bytes, and encoding writes the id's
 * bytes with no padding or length prefix.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraGetHostServerReqPkt extends NetviewAbstractPacket {
	
	public String cameraId;
	
	public CameraGetHostServerReqPkt(){ super(Const.NETVIEW_CAMERAGET_HOSTSERVER_REQPKT); }
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// The body must hold at least 16 bytes. Zero bytes inside that field remain in cameraId.
		this.cameraId = new String( NetviewType.subarray(pkt.bodyBuf, 0, 16) );
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		// Decoding reads exactly 16 bytes, so a round trip gives back the same id only when the id
		// encodes to 16 bytes.
		return this.cameraId.getBytes();
	}
}
