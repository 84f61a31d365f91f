/*
 * Acknowledgement that sends the config string as its body. doDecode returns false and leaves
 * config unset.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetConfigAckPkt extends NetviewAbstractPacket {
	public CameraGetConfigAckPkt() {
		super(Const.NETVIEW_CAMERAGET_CONFIG_ACKPKT);
	}
	public String config;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// getBytes uses the platform default charset. A null config throws NullPointerException
		// here.
		return config.getBytes();
	}

}
