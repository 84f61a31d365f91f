/*
 * TCP LAN link request carrying only the shared link fields.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;

public class ClientTCPLanReqPkt extends ClientLinkRequestPkt {

	public ClientTCPLanReqPkt() {
		super(Const.NETVIEW_CLIENT_TCPLANREQ_PKT);
	}
}
