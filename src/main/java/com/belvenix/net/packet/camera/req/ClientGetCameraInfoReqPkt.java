/*
 * Adds a camera id as the third element of the client request JSON array that the superclass
 * builds and parses.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.net.packet.app.req.ClientAbstractRequestPkt;

public class ClientGetCameraInfoReqPkt extends ClientAbstractRequestPkt {
	
	public String cameraID;

	public ClientGetCameraInfoReqPkt(){ super(Const.NETVIEW_CLIENT_GET_CAMERA_INFO_REQPKT); }
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// The superclass decode must run first, because the id is read from index 2 of the array
		// it leaves in this.array.
		super.doDecode(pkt);
		this.cameraID = this.array.getString(2);
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		// The superclass return value is ignored. Only its effect of leaving this.array filled
		// matters, so the id is appended after its elements.
		super.doEncode();
		this.array.put(this.cameraID);
		return this.array.toString().getBytes();
	}
}
