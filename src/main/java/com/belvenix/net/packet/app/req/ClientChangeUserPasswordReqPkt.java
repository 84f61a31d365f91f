/*
 * Carries a new password at index 2 and an optional client identifier at index 3 after the
 * inherited credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientChangeUserPasswordReqPkt extends ClientAbstractRequestPkt {
	public String clientUCID;
	public String newPassword;

	public ClientChangeUserPasswordReqPkt() {
		super(Const.NETVIEW_CHANGE_USERPASS_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		newPassword = array.getString(2);
		// With only three elements, the identifier falls back to a fixed default string.
		if (array.length() > 3)
			clientUCID = array.getString(3);
		else
			clientUCID = "90cedab5e3";
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// newPassword must come before clientUCID to match the indexes that decoding uses.
		array.put(newPassword).put(clientUCID);
		return array.toString().getBytes();
	}
}
