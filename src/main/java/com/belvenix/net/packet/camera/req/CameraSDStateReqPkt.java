/*
 * Carries a single SD-card state value as a one-byte body.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraSDStateReqPkt extends NetviewAbstractPacket {
	
	public CameraSDStateReqPkt(){ super(Const.NETVIEW_CAMERA_SD_STATE_REQPKT); }
	public CameraSDStateReqPkt( int state ) {
		super(Const.NETVIEW_CAMERA_SD_STATE_REQPKT);

		this.state = state;
	}
	
	public int state;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// Java bytes are signed, so a wire byte of 0xFF decodes as -1, not 255. An empty body
		// throws.
		this.state = pkt.bodyBuf[0];
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		// Only the low 8 bits are sent, so a state of 256 encodes as 0.
		return new byte[] { (byte) (this.state & 0xFF) };
	}
}
