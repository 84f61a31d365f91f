/*
 * Sends a camera id and a free-form data string: decode reads them from indices 2 and 3 after the
 * base decode, and encode appends them after the base entries in the same order.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSendCommonDataToCameraReqPkt extends ClientAbstractRequestPkt {

	public String cameraID; 
	public String data;

	public ClientSendCommonDataToCameraReqPkt() {
		super(Const.NETVIEW_CLIENTSEND_COMMONDATA_TOCAMERA_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.cameraID = this.array.getString(2);
		this.data = this.array.getString(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.cameraID).put(this.data);
		return this.array.toString().getBytes();
	}
}
