/*
 * Request that switches a camera's audio on or off, carried in the body array after the base
 * request fields: camera id at index 2, flag at index 3.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSetCameraAudioOnReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;
	public boolean audioOn;

	public ClientSetCameraAudioOnReqPkt() {
		super(Const.NETVIEW_CLIENT_SETCAMERA_AUDIO_ON_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.cameraID = this.array.getString(2);
		this.audioOn = this.array.getBoolean(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// Put order fixes those indices.
		this.array.put(this.cameraID).put(this.audioOn);
		return this.array.toString().getBytes();
	}
}
