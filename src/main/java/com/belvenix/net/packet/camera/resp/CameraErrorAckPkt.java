/*
 * Field-less acknowledgement with type NETVIEW_ERR_PKT. doEncode gives null as the body, and
 * doDecode returns false without reading anything.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraErrorAckPkt extends NetviewAbstractPacket {
	public CameraErrorAckPkt() {
		super(Const.NETVIEW_ERR_PKT);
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
