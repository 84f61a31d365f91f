/*
 * Alert setting packet whose one-byte body is 1 when alertOn is true and 0 otherwise. doDecode
 * returns false.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraSetAlertPkt extends NetviewAbstractPacket {

	/**
	 * Lets a caller send the same one-byte body under a type other than
	 * NETVIEW_SETCAMERA_ALERT_ACKPKT.
	 */
	public CameraSetAlertPkt(int type) {
		super(type);
	}
	
	public CameraSetAlertPkt(){
		super(Const.NETVIEW_SETCAMERA_ALERT_ACKPKT);
	}

	public boolean alertOn;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		byte[] res = new byte[1];
		if(alertOn)
			res[0]=(byte)1;
		else
			res[0]=(byte)0;
		return res;
	}
}
