/*
 * Carries a camera id and two email slots, each an enable flag followed by an address, laid out at
 * indices 2 to 6 after the base entries.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONException;

public class ClientSetCameraEmailConfigReqPkt extends ClientAbstractRequestPkt {

	public ClientSetCameraEmailConfigReqPkt() {
		super(Const.NETVIEW_SET_CAMERA_EMAIL_CONFIG_REQPKT);
	}

	public String cameraID;

	public Boolean emailEnable1;
	public Boolean emailEnable2;

	public String emailAddress1;
	public String emailAddress2;

	@Override
	protected boolean doDecode(NetviewPacket packet) {
		// Only a failing base decode rejects the packet; each later field is read in its own try,
		// so a missing or mistyped entry leaves just that field unset (null on a fresh instance).
		try {
			super.doDecode(packet);
		} catch (Exception e) {
			return false;
		}

		try {
			this.cameraID = this.array.getString(2);
		} catch (JSONException e) {
		}

		try {
			this.emailEnable1 = this.array.getBoolean(3);
		} catch (JSONException e) {
		}

		try {
			// An entry whose string form is "null" leaves the address unset rather than storing
			// that text.
			if (!"null".equals(this.array.getString(4))) {
				this.emailAddress1 = this.array.getString(4);
			}
		} catch (JSONException e) {
		}

		try {
			this.emailEnable2 = this.array.getBoolean(5);
		} catch (JSONException e) {
		}

		try {
			if (!"null".equals(this.array.getString(6))) {
				this.emailAddress2 = this.array.getString(6);
			}
		} catch (JSONException e) {
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.cameraID);

		this.array.put(this.emailEnable1);
		this.array.put(this.emailAddress1);

		this.array.put(this.emailEnable2);
		this.array.put(this.emailAddress2);

		return this.array.toString().getBytes();
	}

}
