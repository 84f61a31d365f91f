/*
 * Hands the whole body to CameraLiveNode: decode passes the body text to its fromJSON and keeps
 * the returned node, and encode sends the bytes of its toJSON result.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.business.CameraLiveNode;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

/*
 * CMD 138
 */

public class ClientGetCameraLiveInfoAckPkt extends NetviewAbstractPacket {
	public CameraLiveNode cln;

	public ClientGetCameraLiveInfoAckPkt(int id) {
		super(id);
	}

	public ClientGetCameraLiveInfoAckPkt() {
		this(Const.NETVIEW_GETCAMERA_LIVEINFO_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		cln = new CameraLiveNode().fromJSON(new String(p.bodyBuf));
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// cln must be set before encoding.
		return cln.toJSON().toString().getBytes();
	}

}
