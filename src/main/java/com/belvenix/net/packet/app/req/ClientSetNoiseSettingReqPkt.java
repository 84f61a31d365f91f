/*
 * Sets a camera's noise detection: camera id, on flag and sensitivity at indices 2 to 4, held as
 * Boolean and Integer so unread values stay null.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONException;

public class ClientSetNoiseSettingReqPkt extends ClientAbstractRequestPkt {

	public ClientSetNoiseSettingReqPkt() {
		super(Const.NETVIEW_CLIENT_SET_NOISE_SETTING_REQPKT);
	}

	public String cameraID;
	public Boolean isOn;
	public Integer sensitivity;

	@Override
	protected boolean doDecode(NetviewPacket packet) {
		// A base decode failure is ignored and each field is read in its own try, so decoding
		// always returns true and whatever entries are present still get filled.
		try {
			super.doDecode(packet);
		} catch (Exception e1) {
		}

		try {
			this.cameraID = this.array.getString(2);
		} catch (JSONException e) {
		}

		try {
			this.isOn = this.array.getBoolean(3);
		} catch (JSONException e) {
		}

		try {
			this.sensitivity = this.array.getInt(4);
		} catch (JSONException e) {
		}

		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.cameraID);
		this.array.put(this.isOn);
		this.array.put(this.sensitivity);
		return this.array.toString().getBytes();
	}

}
