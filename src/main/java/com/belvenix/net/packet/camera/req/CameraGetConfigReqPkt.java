/*
 * Configuration request with no body fields.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetConfigReqPkt extends NetviewAbstractPacket {
	
	public CameraGetConfigReqPkt(){ super(Const.NETVIEW_CAMERAGET_CONFIG_REQPKT); }
	
	/**
	 * Accepts any body without reading it and always succeeds.
	 */
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		return null;
	}
}
