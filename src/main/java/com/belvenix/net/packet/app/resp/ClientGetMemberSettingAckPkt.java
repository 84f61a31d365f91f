/*
 * Carries one member setting string as a one-element JSON array body; decode takes index 0, and
 * encode puts the field back in that slot.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientGetMemberSettingAckPkt extends NetviewAbstractPacket {
	public String setting;
	public ClientGetMemberSettingAckPkt(int id) {
		super(id);
	}
	public ClientGetMemberSettingAckPkt() {
		this(Const.NETVIEW_CLIENTGET_MEMBER_SETTING_ACKPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		// The string is stored as is, with no further parsing, and an empty array throws
		// JSONException.
		setting = ja.getString(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(setting);
		return ja.toString().getBytes();
	}

}
