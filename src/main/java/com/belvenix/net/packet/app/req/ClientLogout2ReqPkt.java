/*
 * Uses the same layout as the second login request: credentials, then UCID at index 2 and UDID at
 * index 3. Only the command type passed to the base differs.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientLogout2ReqPkt extends ClientAbstractRequestPkt {
	public String UCID;
	public String UDID;
	public ClientLogout2ReqPkt(){
		super(Const.NETVIEW_CLIENT_LOGOUT2_REQPKT);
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
