/*
 * Packet typed with the select-server constant that carries no fields: decoding reports false
 * without reading the packet, and encoding returns null instead of bytes.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

/**
 * client select app server request data
 */
public class ClientSelectAppServerReqPkt extends NetviewAbstractPacket {

	public ClientSelectAppServerReqPkt() {
		super(Const.NETVIEW_SELECTSERVER_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}

}
