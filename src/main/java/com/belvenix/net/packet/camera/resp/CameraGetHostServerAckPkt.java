/*
 * Carries a server address as text in both directions. Decode turns the whole body into
 * serverAddr, and encode turns serverAddr back into bytes.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetHostServerAckPkt extends NetviewAbstractPacket {

	public CameraGetHostServerAckPkt() {
		super(Const.NETVIEW_CAMERAGET_HOSTSERVER_ACKPKT);
	}

	public String serverAddr;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		// The whole body is used with the platform default charset, the same one getBytes uses
		// below, so a round trip in one JVM keeps the text.
		serverAddr= new String(np.bodyBuf);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return serverAddr.getBytes();
	}
}
