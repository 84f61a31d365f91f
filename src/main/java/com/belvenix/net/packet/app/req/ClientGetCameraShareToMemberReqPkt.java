/*
 * Sends a camera ID at index 2 after the credentials. The command type set in the constructor is
 * what tells it apart from the other single-camera requests.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetCameraShareToMemberReqPkt extends
		ClientAbstractRequestPkt {

	public ClientGetCameraShareToMemberReqPkt() {
		super(Const.NETVIEW_CLIENT_GET_CAMERASHARELIST_REQPKT);
	}
	
	public String cameraID;

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraID = array.getString(2);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID);
		return array.toString().getBytes();
	}
}
