/*
 * Adds a single camera ID at array index 2 after the inherited username and password, both when
 * parsing a body and when building one.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientCameraSDStateReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;

	public ClientCameraSDStateReqPkt() {
		super(Const.NETVIEW_CLIENT_CAMERASD_STATE_REQPKT);
	}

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
