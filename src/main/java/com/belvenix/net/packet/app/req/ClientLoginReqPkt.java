/*
 * Carries an optional client identifier at index 2 after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientLoginReqPkt extends ClientAbstractRequestPkt {
	public String clientUCID;
	public ClientLoginReqPkt(){
		super(Const.NETVIEW_LOGIN_REQPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		// A two-element body falls back to a fixed default string instead of throwing.
		if(array.length()>2)
			clientUCID = array.getString(2);
		else
			clientUCID = "90cedab5e3";
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(clientUCID);
		return array.toString().getBytes();
	}
}
