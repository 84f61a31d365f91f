/*
 * UDP NAT link request; adds the NAT type at index 4, after the shared link fields.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientUDPNATReqPkt extends ClientLinkRequestPkt {

	public int natType;

	public ClientUDPNATReqPkt() {
		super(Const.NETVIEW_CLIENT_UDPNATREQ_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.natType = this.array.getInt(4);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// Appended after taskType, so it lands at index 4 as doDecode expects.
		this.array.put(this.natType);
		return this.array.toString().getBytes();
	}
}
