/*
 * Carries only the inherited username and password, so the encoded body is a two-element JSON
 * array. Decoding does not read any further elements.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetFriendReqPkt extends ClientAbstractRequestPkt {

	public ClientGetFriendReqPkt() {
		super(Const.NETVIEW_FRIENDCAM_LIST_REQPKT);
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
