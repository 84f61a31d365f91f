/*
 * Acknowledgement carrying the data string as its body. doDecode returns true without reading the
 * packet, so data keeps its previous value.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraRecvCommonDataFromClientAckPkt extends NetviewAbstractPacket {

	public CameraRecvCommonDataFromClientAckPkt() {
		super(Const.NETVIEW_CAMERA_RECV_COMMONDATA_FROMCLIENT_ACKPKT);
	}

	public String data;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// Uses the platform default charset. data must be non-null here, or this throws
		// NullPointerException.
		return data.getBytes();
	}

}
