package com.belvenix.net.packet.camera.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetNoiseConfigReqPkt extends NetviewAbstractPacket {
	
	public CameraGetNoiseConfigReqPkt(){ super(215); }

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		throw new Exception("unsupported");
	}
}
