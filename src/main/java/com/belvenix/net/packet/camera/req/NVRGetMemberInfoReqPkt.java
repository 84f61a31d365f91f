package com.belvenix.net.packet.camera.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class NVRGetMemberInfoReqPkt extends NetviewAbstractPacket {

	public NVRGetMemberInfoReqPkt(){ super(167); }

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		return null;
	}
}
