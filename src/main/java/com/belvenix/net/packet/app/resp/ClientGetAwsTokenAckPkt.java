/*
 * Carries one token string as the only element of a JSON array body; decode reads index 0 and
 * encode writes the field back into that same slot.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientGetAwsTokenAckPkt extends NetviewAbstractPacket {

	public String token;
	/**
	 * Allows the same body layout to be used under another command id.
	 */
	public ClientGetAwsTokenAckPkt(int id) {
		super(id);
	}
	public ClientGetAwsTokenAckPkt() {
		this(Const.NETVIEW_CLIENTGET_AWSTOKEN_ACKPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray a = new JSONArray(new String(p.bodyBuf));
		this.token = a.getString(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(token);
		return ja.toString().getBytes();
	}

}
