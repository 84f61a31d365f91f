/*
 * Submits an invitation code: after the base decode the code is read from index 2 as a string, and
 * encoding appends it as the only entry after the base entries.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientUseInvitationCodeReqPkt extends ClientAbstractRequestPkt {

	public ClientUseInvitationCodeReqPkt() {
		super(Const.NETVIEW_USE_INVITATION_CODE_REQPKT);
	}

	public String invitationCode;

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.invitationCode = this.array.getString(2);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.invitationCode);
		return this.array.toString().getBytes();
	}
}
