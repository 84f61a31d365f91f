package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;

/**
 * The client's log-in to the relay: the same 4-byte sid body as the camera's, as type 53.
 */
public class TSTCPTraClientLoginPkt extends TSTCPTraCameraLoginPkt {

	/**
	 * Only the type differs from the camera's log-in; the body is inherited.
	 */
	public TSTCPTraClientLoginPkt() {
		super(Const.NETVIEW_TRANSERVER_CLIENT_LOGIN_PKT);
	}
}
