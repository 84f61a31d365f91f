/*
 * Requests an NVR's camera list; it adds no fields, so decoding and encoding do only what the base
 * class does, and encode returns that array as bytes.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class NVRGetCameraListReqPkt extends ClientAbstractRequestPkt {

	public NVRGetCameraListReqPkt() {
		super(Const.NETVIEW_NVRGET_CAMERALIST_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		return this.array.toString().getBytes();
	}
}
