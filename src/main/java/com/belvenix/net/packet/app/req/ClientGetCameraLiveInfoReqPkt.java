/*
 * Adds one camera ID at index 2 after the inherited credentials. It is read on decode and appended
 * on encode, so a body looks like [username, password, cameraID].
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetCameraLiveInfoReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;

	public ClientGetCameraLiveInfoReqPkt() {
		super(Const.NETVIEW_GETCAMERA_LIVEINFO_REQPKT);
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
