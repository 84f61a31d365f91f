/*
 * Uses the three-element layout of the other single-camera requests: credentials, then camera ID
 * at index 2. Only the command type passed to the base constructor sets this request apart.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetCameraRomVersionReqPkt extends ClientAbstractRequestPkt {
	public String cameraID;
	
	public ClientGetCameraRomVersionReqPkt() {
		super(Const.NETVIEW_CLIENTGET_CAMERA_ROMVER_REQPKT);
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
