/*
 * Asks to pair a camera with an NVR: clientUCID, cameraId, NVRID and pairAuthToken sit at indices
 * 2 to 5 and are appended in that order when encoding, so the two methods mirror each other.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class NVRAddCameraPairReqPkt extends ClientAbstractRequestPkt {

	public String clientUCID;
	public String cameraId;
	public String NVRID;
	public String pairAuthToken;
	
	public NVRAddCameraPairReqPkt() {
		super(Const.NETVIEW_NVR_PAIR_CAMERA_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);

		// Any missing entry throws JSONException and ends the decode.
		this.clientUCID = this.array.getString(2);
		this.cameraId = this.array.getString(3);
		this.NVRID = this.array.getString(4);
		this.pairAuthToken = this.array.getString(5);
		
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.clientUCID).put(this.cameraId).
				put(this.NVRID).put(this.pairAuthToken);
		return this.array.toString().getBytes();
	}
}
