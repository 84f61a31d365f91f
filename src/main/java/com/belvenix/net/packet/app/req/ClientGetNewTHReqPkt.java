/*
 * Decoding reads one camera ID at index 2 after the credentials, and encoding appends it. A body
 * with only two elements makes getString throw.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetNewTHReqPkt extends ClientAbstractRequestPkt {
	public ClientGetNewTHReqPkt() {
		super(Const.NETVIEW_CLIENTGET_NEWEST_TH_REQPKT);
	}

	public String cameraID;

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		if (res) {
			cameraID = array.getString(2);
			res = true;
		}
		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID);
		return array.toString().getBytes();
	}
}
