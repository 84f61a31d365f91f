/*
 * Adds a camera ID at index 2 after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetCameraSettingReqPkt extends ClientAbstractRequestPkt {
	public ClientGetCameraSettingReqPkt() {
		super(Const.NETVIEW_CLIENT_GETCAMERASETTING_REQPKT);
	}

	public String cameraID;

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		// The base decode either returns true or throws. A short body therefore fails as an
		// exception from getString, not as a false result.
		if (res) {
			cameraID = array.getString(2);
			res = true;
		}
		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID);
		return array.toString().getBytes();
	}
}
