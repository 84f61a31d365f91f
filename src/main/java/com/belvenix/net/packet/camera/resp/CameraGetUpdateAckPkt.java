/*
 * Acknowledgement whose body is the JSON text that CameraROMPatch.toJSONObjectStr produces.
 * doDecode returns false.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.business.CameraROMPatch;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetUpdateAckPkt extends NetviewAbstractPacket {
	public CameraGetUpdateAckPkt() {
		super(Const.NETVIEW_CAMERAGET_UPDATE_ACKPKT);
	}
	public CameraROMPatch crp;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// crp must be set before encoding, or this throws NullPointerException. The text is turned
		// into bytes with the platform default charset.
		return crp.toJSONObjectStr().getBytes();
	}

}
