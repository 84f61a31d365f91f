/*
 * Request setting a camera's night light to an integer status, sent in the body array after the
 * base request fields: camera id at index 2, status at index 3.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraNightLightReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;
	public int nightLightStatus;

	public ClientSetCameraNightLightReqPkt() {
		super(Const.NETVIEW_CLIENT_SETCAMERA_NIGHTLIGHT_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.cameraID = this.array.getString(2);
		this.nightLightStatus = this.array.getInt(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// Put order must match doDecode's indices.
		this.array.put(this.cameraID).put(this.nightLightStatus);
		return this.array.toString().getBytes();
	}
}
