/*
 * Request that switches a camera's alert on or off, carried in the body array after the base
 * request fields: camera id at index 2, flag at index 3.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraAlertReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;
	public boolean alertOn;

	public ClientSetCameraAlertReqPkt() {
		super(Const.NETVIEW_CLIENT_SETCAMERAALERT_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.cameraID = this.array.getString(2);
		this.alertOn = this.array.getBoolean(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// Put order sets those indices.
		this.array.put(this.cameraID).put(this.alertOn);
		return this.array.toString().getBytes();
	}
}
