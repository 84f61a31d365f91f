/*
 * Shares its type code with ClientLoginToTransServerPkt but has no fields. doDecode always reports
 * failure, and doEncode returns null.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class TSTCPTraClientLoginPkt2 extends NetviewAbstractPacket {

	public TSTCPTraClientLoginPkt2() {
		super(Const.NETVIEW_CLIENT_LOGIN_TRANSERVER_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}
}
