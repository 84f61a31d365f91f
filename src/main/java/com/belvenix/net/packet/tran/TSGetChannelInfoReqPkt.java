/*
 * Outbound-only request whose body is the camera protocol's video-info command, sent under the
 * payload packet type.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.business.CameraProtocol;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class TSGetChannelInfoReqPkt extends NetviewAbstractPacket{

	public TSGetChannelInfoReqPkt() {
		super(Const.NETVIEW_PAYLOAD_DTPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// Decoding this type always fails with an exception, not with false.
		throw new Exception("unsupport!");
	}

	@Override
	protected byte[] doEncode() throws Exception {
		
		// The video-info camera command with an empty payload.
		return CameraProtocol.getCameraCommand(Const.CPT_VIDEO_INFO, new byte[0]);
	}

}
