/*
 * Field-less acknowledgement with type NETVIEW_CAMERADO_RESTART_ACKPKT. doEncode yields null as
 * the body, and doDecode returns false without touching the incoming packet.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraDoRestartAckPkt extends NetviewAbstractPacket {
	public CameraDoRestartAckPkt() {
		super(Const.NETVIEW_CAMERADO_RESTART_ACKPKT);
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
