/*
 * Adds a camera ID at index 2 to the credential array. Decoding throws if the body has fewer than
 * three elements.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetInvitationCodeReqPkt extends ClientAbstractRequestPkt {
	public ClientGetInvitationCodeReqPkt() {
		super(Const.NETVIEW_GET_INVITATION_CODE_REQPKT);
	}

	public String cameraID;

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraID = array.getString(2);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID);
		return array.toString().getBytes();
	}
}
