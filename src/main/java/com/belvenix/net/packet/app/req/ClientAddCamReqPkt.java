/*
 * Carries a camera id, a camera name and a client identifier after the shared credentials.
 * Decoding needs at least four array elements.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientAddCamReqPkt extends ClientAbstractRequestPkt {

	public String cameraId;
	public String cameraName;
	public String clientUCID;

	public ClientAddCamReqPkt() {
		super(Const.NETVIEW_ADDCAM_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraId = array.getString(2);
		cameraName = array.getString(3);
		// The fifth element is optional. When it is absent, a fixed default string is used, so
		// four-element bodies still decode.
		if (array.length() > 4)
			clientUCID = array.getString(4);
		else
			clientUCID = "90cedab5e3";
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// Appended in the same order that decoding reads them, so an encoded packet decodes back
		// to the same fields.
		array.put(cameraId).put(cameraName).put(clientUCID);
		return array.toString().getBytes();
	}
}
