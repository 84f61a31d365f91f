/*
 * Acknowledges with a one-byte body taken from authStatus, using the packet type set in the
 * constructor. doDecode returns false without reading the packet.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraAuthNVRAckPkt extends NetviewAbstractPacket {
	public CameraAuthNVRAckPkt() {
		super(Const.NETVIEW_CAMERA_AUTH_NVR_ACKPKT);
	}

	public boolean authStatus;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// The body is always one byte: 1 when authStatus is true and 0 otherwise, so true encodes
		// as {1}.
		byte[] res = new byte[1];
		if(authStatus)
			res[0]=(byte)1;
		else
			res[0]=(byte)0;
		return res;
	}

}
