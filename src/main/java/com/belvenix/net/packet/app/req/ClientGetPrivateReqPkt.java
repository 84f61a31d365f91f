/*
 * Sends just the inherited username and password as a two-element JSON array. It has no fields of
 * its own.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetPrivateReqPkt extends ClientAbstractRequestPkt {

	public ClientGetPrivateReqPkt() {
		super(Const.NETVIEW_MYCAM_LIST_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		return array.toString().getBytes();
	}
}
