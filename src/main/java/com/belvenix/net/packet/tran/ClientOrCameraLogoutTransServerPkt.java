/*
 * Logout message for a client or camera that has no body fields. doDecode accepts any packet
 * without reading it, and doEncode returns null.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

/**
 * Client or Camera 登出Tran
 * 
 *
 */
public class ClientOrCameraLogoutTransServerPkt extends NetviewAbstractPacket {
	public ClientOrCameraLogoutTransServerPkt(){
		super(Const.NETVIEW_CLIENT_CAMERA_LOGOUT_TRANSERVER); 
	} 

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {		
		// bodyBuf is never inspected, so any body content is ignored.
		return true;
	}
	@Override
	protected byte[] doEncode() throws Exception { 
		return null;
	} 

}
