/*
 * Sends only the credentials, as a two-element JSON array. Any further elements in a received body
 * are not read.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetMemberSettingReqPkt extends ClientAbstractRequestPkt {

	public ClientGetMemberSettingReqPkt() {
		super(Const.NETVIEW_CLIENTGET_MEMBER_SETTING_REQPKT);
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
