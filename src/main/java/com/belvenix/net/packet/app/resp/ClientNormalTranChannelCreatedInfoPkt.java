package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

/**
 * Sent by the relay once the camera has created the normal transit channel; only its type is
 * read.
 */
public class ClientNormalTranChannelCreatedInfoPkt extends NetviewAbstractPacket {

	public ClientNormalTranChannelCreatedInfoPkt() {
		super(Const.NETVIEW_NORMAL_TRAN_CHANNEL_CREATED_INFO_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		// There is no body to read; decoding always succeeds.
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// Encodes to an empty body, so only the type goes out.
		return new byte[0];
	}
}
