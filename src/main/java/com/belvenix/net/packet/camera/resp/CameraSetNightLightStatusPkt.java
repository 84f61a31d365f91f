/*
 * Night light status packet whose body is the low byte of status. The type defaults to
 * NETVIEW_SETCAMERA_NIGHTLIGHT_ACKPKT or can be passed in, and doDecode returns false.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraSetNightLightStatusPkt extends NetviewAbstractPacket {

	public CameraSetNightLightStatusPkt(int type) {
		super(type);
	}
	
	public CameraSetNightLightStatusPkt(){
		super(Const.NETVIEW_SETCAMERA_NIGHTLIGHT_ACKPKT);
	}

	public int status;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// Masking keeps 8 bits, so status 256 encodes as 0.
		return new byte[] {(byte) (status&0xff)};
	}
}
