package com.belvenix.net.packet.app.req;

public class ClientTCPLanReqPkt extends ClientLinkRequestPkt {

	public ClientTCPLanReqPkt() {
		super(14);
	}
}
