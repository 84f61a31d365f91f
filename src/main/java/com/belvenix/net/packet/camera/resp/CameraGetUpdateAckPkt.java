package com.belvenix.net.packet.camera.resp;

import com.belvenix.business.CameraROMPatch;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetUpdateAckPkt extends NetviewAbstractPacket {
	public CameraGetUpdateAckPkt() {
		super(152);
	}
	public CameraROMPatch crp;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return crp.toJSONObjectStr().getBytes();
	}

}
