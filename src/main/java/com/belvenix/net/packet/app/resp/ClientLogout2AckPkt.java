/*
 * A bodiless acknowledgement: doDecode ignores the received body and returns true, and doEncode
 * yields null rather than a byte array.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

/*
 * 179
 */

public class ClientLogout2AckPkt extends NetviewAbstractPacket {

	public ClientLogout2AckPkt() {
		super(Const.NETVIEW_CLIENT_LOGOUT2_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}

}
