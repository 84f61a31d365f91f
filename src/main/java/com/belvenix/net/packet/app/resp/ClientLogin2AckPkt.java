/*
 * An acknowledgement with no body fields: decode accepts any body without reading it and reports
 * success, while encode returns null instead of bytes.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

/*
 * CMD 177
 */

public class ClientLogin2AckPkt extends NetviewAbstractPacket {

	public ClientLogin2AckPkt() {
		super(Const.NETVIEW_CLIENT_LOGIN2_ACKPKT);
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
