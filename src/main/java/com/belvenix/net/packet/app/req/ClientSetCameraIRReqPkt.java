/*
 * Sets a camera's IR status: after the base decode, index 2 is read as the camera id and index 3
 * as the int IRStatus, and encode appends them in that same order.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraIRReqPkt extends ClientAbstractRequestPkt {

	public int IRStatus;
	public String cameraID; 

	public ClientSetCameraIRReqPkt() {
		super(Const.NETVIEW_CLIENT_SETCAMERAIR_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.cameraID = this.array.getString(2);
		this.IRStatus = this.array.getInt(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.cameraID).put(this.IRStatus);
		return this.array.toString().getBytes();
	}
}
