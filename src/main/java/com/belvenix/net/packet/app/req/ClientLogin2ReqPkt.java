/*
 * Carries UCID at index 2 and UDID at index 3 after the credentials. Decoding requires both, and
 * encoding appends them in the same order.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientLogin2ReqPkt extends ClientAbstractRequestPkt {
	public String UCID;
	public String UDID;
	public ClientLogin2ReqPkt(){
		super(Const.NETVIEW_CLIENT_LOGIN2_REQPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		UCID = array.getString(2);
		UDID = array.getString(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(UCID).put(UDID);
		return array.toString().getBytes();
	}
}
