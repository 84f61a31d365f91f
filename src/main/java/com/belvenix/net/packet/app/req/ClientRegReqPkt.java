/*
 * Carries an email at index 2 and an optional client identifier at index 3 after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientRegReqPkt extends ClientAbstractRequestPkt {
	public String email;
	public String clientUCID;

	public ClientRegReqPkt() {
		super(Const.NETVIEW_REGISTER_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		if (res) {
			email = array.getString(2);
			// A three-element body falls back to a fixed default string for the identifier.
			if (array.length() > 3)
				clientUCID = array.getString(3);
			else
				clientUCID = "90cedab5e3";
			res = true;
		}
		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(email).put(clientUCID);
		return array.toString().getBytes();
	}
}
