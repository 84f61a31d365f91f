/*
 * Optionally adds a camera ID after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetShareReqPkt extends ClientAbstractRequestPkt {

	public ClientGetShareReqPkt() {
		super(Const.NETVIEW_SHAREDCAM_LIST_REQPKT);
	}

	public String cameraId;

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		// A two-element body leaves cameraId null instead of failing.
		if (array.length() > 2)
			cameraId = array.getString(2);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// A null cameraId is left out, which gives a two-element body that decodes back to null.
		if (cameraId != null)
			array.put(cameraId);
		return array.toString().getBytes();
	}
}
