package com.belvenix.net.packet.app.req;

public class ClientTCPTraReqPkt extends ClientLinkRequestPkt {

	public ClientTCPTraReqPkt() {
		super(16);
	}
}
