/*
 * Asks to unpair a camera from an NVR: clientUCID, cameraId and NVRId sit at indices 2 to 4 after
 * the base entries, and encoding appends them in that same order.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class NVRRemoveCameraPairReqPkt extends ClientAbstractRequestPkt {

	public String clientUCID;
	public String cameraId;
	public String NVRId;
	
	public NVRRemoveCameraPairReqPkt() {
		super(Const.NETVIEW_NVR_UNPAIR_CAMERA_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);

		// Any missing entry throws JSONException out of decode.
		this.clientUCID = this.array.getString(2);
		this.cameraId = this.array.getString(3);
		this.NVRId = this.array.getString(4);
		
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.clientUCID).put(this.cameraId).put(this.NVRId);
		return this.array.toString().getBytes();
	}
}
