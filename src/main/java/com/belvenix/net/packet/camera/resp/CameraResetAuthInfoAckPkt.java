/*
 * Field-less acknowledgement with type NETVIEW_CAMERA_RESET_AUTHINFO_ACKPKT. doEncode gives null
 * as the body, and doDecode returns false unread.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraResetAuthInfoAckPkt extends NetviewAbstractPacket {

	public CameraResetAuthInfoAckPkt() {
		super(Const.NETVIEW_CAMERA_RESET_AUTHINFO_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}

}
