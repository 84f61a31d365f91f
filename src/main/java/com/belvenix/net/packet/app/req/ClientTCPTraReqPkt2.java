/*
 * Extends the link request with a long startTime: decoding reads it from index 4 after the base
 * decode, and encoding appends it after whatever the base encode placed.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientTCPTraReqPkt2 extends ClientLinkRequestPkt {

	public long startTime;

	public ClientTCPTraReqPkt2() {
		super(Const.NETVIEW_CLIENT_START_TRANSESSION_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);

		this.startTime = this.array.getLong(4);

		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.startTime);
		return this.array.toString().getBytes();
	}

}
