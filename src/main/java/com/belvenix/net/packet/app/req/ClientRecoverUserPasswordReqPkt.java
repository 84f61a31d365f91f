/*
 * Carries an email at index 2 and an optional client identifier at index 3 after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientRecoverUserPasswordReqPkt extends
		ClientAbstractRequestPkt {
	public String email;
	public String clientUCID;

	public ClientRecoverUserPasswordReqPkt() {
		super(Const.NETVIEW_RECOVER_USERPASS_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		email = array.getString(2);
		// A missing index 3 gives a fixed default string, so three-element bodies still decode.
		if (array.length() > 3)
			clientUCID = array.getString(3);
		else
			clientUCID = "90cedab5e3";
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(email).put(clientUCID);
		return array.toString().getBytes();
	}
}
