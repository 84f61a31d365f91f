package com.belvenix.net.packet.camera.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraSDStateReqPkt extends NetviewAbstractPacket {
	
	public CameraSDStateReqPkt(){ super(183); }
	public CameraSDStateReqPkt( int state ) {
		super(183);

		this.state = state;
	}
	
	public int state;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.state = pkt.bodyBuf[0];
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		byte[] ret = new byte[] { (byte) (this.state & 0xFF) };
		return ret;
	}
}
