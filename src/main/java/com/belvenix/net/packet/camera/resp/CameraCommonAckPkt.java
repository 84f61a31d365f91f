/*
 * Acknowledgement with type NETVIEW_OOK_PKT and no fields. doEncode returns null as the body, and
 * doDecode returns false without reading the packet.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraCommonAckPkt extends NetviewAbstractPacket {
	
	public CameraCommonAckPkt() {
		super(Const.NETVIEW_OOK_PKT);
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
