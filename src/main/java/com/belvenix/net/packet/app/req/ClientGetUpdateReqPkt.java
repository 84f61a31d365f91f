/*
 * Carries a required client identifier at index 2 after the credentials. Unlike some sibling
 * requests, it has no default when that element is missing.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetUpdateReqPkt extends ClientAbstractRequestPkt {
	public String clientUCID;
	public ClientGetUpdateReqPkt(){
		super(Const.NETVIEW_CLIENTGET_UPDATE_REQPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		clientUCID = array.getString(2);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(clientUCID);
		return array.toString().getBytes();
	}
}
