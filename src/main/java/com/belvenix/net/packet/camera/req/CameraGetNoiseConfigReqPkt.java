/*
 * Noise-configuration request with no body fields. It can be decoded, always successfully and
 * without reading the body, but encoding throws.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetNoiseConfigReqPkt extends NetviewAbstractPacket {
	
	public CameraGetNoiseConfigReqPkt(){ super(Const.NETVIEW_CAMERA_GET_NOISE_CONFIG_REQPKT); }

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		throw new Exception("unsupported");
	}
}
