/*
 * Carries only the shared link-request fields, under its own command type.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;

public class ClientTCPTraReqPkt extends ClientLinkRequestPkt {

	public ClientTCPTraReqPkt() {
		super(Const.NETVIEW_CLIENT_TCPTRAREQ_PKT);
	}
}
