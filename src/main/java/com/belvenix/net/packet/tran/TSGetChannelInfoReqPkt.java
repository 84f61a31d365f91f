package com.belvenix.net.packet.tran;

import com.belvenix.business.CameraProtocol;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class TSGetChannelInfoReqPkt extends NetviewAbstractPacket{

	public TSGetChannelInfoReqPkt() {
		super(Const.NETVIEW_PAYLOAD_DTPKT);
	}

	/**
	 * Only sent, never received, so decoding always throws.
	 */
	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		throw new Exception("unsupport!");
	}

	@Override
	protected byte[] doEncode() throws Exception {
		
		// Camera command 16 with an empty payload.
		return CameraProtocol.getCameraCommand(16, new byte[0]);
	}

}
