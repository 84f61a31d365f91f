/*
 * IR status packet whose body is the low byte of status. The type defaults to
 * NETVIEW_SETCAMERAIR_ACKPKT but can be passed in, and doDecode returns false.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraSetIRStatusPkt extends NetviewAbstractPacket {

	public CameraSetIRStatusPkt(int type) {
		super(type);
	}
	
	public CameraSetIRStatusPkt(){
		super(Const.NETVIEW_SETCAMERAIR_ACKPKT);	
	}

	public int status;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// Only the low 8 bits survive, so status 257 encodes as 1 and -1 as 0xFF.
		return new byte[] {(byte) (status&0xff)};
	}

}
