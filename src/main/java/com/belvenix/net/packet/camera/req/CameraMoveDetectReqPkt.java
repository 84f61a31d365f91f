/*
 * Decode-only motion event made of a 16-byte camera id, a 4-byte time at offset 16, and the rest
 * of the body as a URI string. Encoding throws.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraMoveDetectReqPkt extends NetviewAbstractPacket {
	
	public CameraMoveDetectReqPkt(){ super(Const.NETVIEW_CAMERA_MOVEDETECT_REQPKT); }
	public String cameraId;
	public long time;
	public String uri;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.cameraId = new String( NetviewType.subarray(pkt.bodyBuf, 0, 16) );
		this.time = NetviewType.byte2int(pkt.bodyBuf, 16);
		// The multiplication happens on the long field, so a wire value of 1700 becomes 1700000
		// with no int overflow.
		this.time *= 1000;
		// The body needs at least 20 bytes, because the URI length is bodyBuf.length - 20.
		this.uri = new String(NetviewType.subarray(pkt.bodyBuf, 16+4, pkt.bodyBuf.length-16-4));
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		throw new Exception("unsupported");
	}
}
