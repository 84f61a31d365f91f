package com.belvenix.net.packet.camera.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetCameraInfoReqPkt extends NetviewAbstractPacket {
	
	public ClientGetCameraInfoReqPkt(){ super(207); }
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		return null;
	}
}
