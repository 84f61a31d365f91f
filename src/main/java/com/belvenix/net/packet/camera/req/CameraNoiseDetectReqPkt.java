/*
 * Decode-only noise event that keeps just the 4-byte time at body offset 16, multiplied by 1000
 * into a long. The first 16 bytes are not read, and encoding throws.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraNoiseDetectReqPkt extends NetviewAbstractPacket {

	public CameraNoiseDetectReqPkt(){ super(Const.NETVIEW_CAMERA_NOISEDETECTED_REQPKT); }
	public long time;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.time = NetviewType.byte2int(pkt.bodyBuf, 16);
		this.time *= 1000;
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		throw new Exception("unsupported");
	}
}
