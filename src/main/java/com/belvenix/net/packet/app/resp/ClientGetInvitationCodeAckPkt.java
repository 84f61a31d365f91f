/*
 * Carries one invitation code string as the only element of a JSON array body, which is read from
 * and written to index 0.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientGetInvitationCodeAckPkt extends NetviewAbstractPacket {
	public String invitationCode;

	/**
	 * This is the only constructor, so this packet always uses the invitation-code ack id.
	 */
	public ClientGetInvitationCodeAckPkt() {
		super(Const.NETVIEW_GET_INVITATION_CODE_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		this.invitationCode = ja.getString(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(invitationCode);
		return ja.toString().getBytes();
	}

}
