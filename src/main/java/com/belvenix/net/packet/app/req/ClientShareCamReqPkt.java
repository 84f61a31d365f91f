/*
 * Share-camera request: after the base decode, index 2 holds the camera id and index 3 the toWho
 * value, and encoding appends the same two values in that order.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientShareCamReqPkt extends ClientAbstractRequestPkt {

	public String cameraId;
	public String toWho;

	public ClientShareCamReqPkt() {
		super(Const.NETVIEW_SHARECAM_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);

		this.cameraId = this.array.getString(2);
		this.toWho = this.array.getString(3);

		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.cameraId).put(this.toWho);
		return this.array.toString().getBytes();
	}
	
}
