/*
 * Carries pnsSetting at index 2 and an optional UCID at index 3 after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientRegPNSReqPkt extends ClientAbstractRequestPkt {
	public String UCID;
	public String pnsSetting;

	public ClientRegPNSReqPkt() {
		super(Const.NETVIEW_CLIENT_REGPNS_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		if (res) {
			pnsSetting = array.getString(2);
			// With no index 3, UCID keeps whatever value it held before, which is null for a new
			// packet.
			if (array.length() > 3)
				UCID = array.getString(3);
			res = true;
		}
		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(pnsSetting).put(UCID);
		return array.toString().getBytes();
	}
}
