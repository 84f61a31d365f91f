/*
 * Outbound-only request whose body selects video channel chId through the camera protocol, sent
 * under the payload packet type.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.business.CameraProtocol;
import com.belvenix.business.VideoTime;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class TSSelectChannelReqPkt extends NetviewAbstractPacket{

	public int chId;
	
	public TSSelectChannelReqPkt() {
		super(Const.NETVIEW_PAYLOAD_DTPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// Decoding always throws.
		throw new Exception("unsupport!");
	}

	@Override
	protected byte[] doEncode() throws Exception {
		VideoTime st, end;
		// Both times are fresh default VideoTime objects, so only chId changes the encoded body.
		st = new VideoTime();
		end = new VideoTime();
		return CameraProtocol.selectVideoChannel(chId, st, end);
	}

}
