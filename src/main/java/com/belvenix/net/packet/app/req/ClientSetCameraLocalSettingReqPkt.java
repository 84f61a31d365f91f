/*
 * Sends a camera id with a local-setting string at indices 2 and 3, encoded in the same order
 * after the base entries.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraLocalSettingReqPkt extends ClientAbstractRequestPkt {

	public String cameraID; 
	public String localSetting;

	public ClientSetCameraLocalSettingReqPkt() {
		super(Const.NETVIEW_CLIENT_SETCAMERALOCALSETTING_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		// The fields are read only when the base decode returns true; otherwise that false is
		// returned and the fields keep their earlier values.
		if(res) {
			this.cameraID = this.array.getString(2);
			this.localSetting = this.array.getString(3);
			res = true;
		}
		
		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.cameraID);
		this.array.put(this.localSetting);
		return this.array.toString().getBytes();
	}
}
