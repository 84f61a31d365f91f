/*
 * Audio setting packet whose one-byte body is 1 when audioOn is true and 0 otherwise. doDecode
 * returns false.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraSetAudioOnPkt extends NetviewAbstractPacket {
	/**
	 * Lets a caller send the same one-byte body under a type other than
	 * NETVIEW_SETCAMERA_AUDIO_ON_ACKPKT.
	 */
	public CameraSetAudioOnPkt(int type) {
		super(type);
	}
	
	public CameraSetAudioOnPkt() {
		super(Const.NETVIEW_SETCAMERA_AUDIO_ON_ACKPKT);
	}

	public boolean audioOn;

	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		byte[] res = new byte[1];
		if(audioOn)
			res[0]=(byte)1;
		else
			res[0]=(byte)0;
		return res;
	}

}
