/*
 * Wraps a single CameraTHInfo inside an outer JSON array, so the body looks like [[...]]. Decode
 * parses the inner array at index 0, and encode wraps the toJSONArray output in a new outer array.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.business.CameraTHInfo;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientGetNewTHAckPkt extends NetviewAbstractPacket {

	public CameraTHInfo thInfo;
	public ClientGetNewTHAckPkt(int id) {
		super(id);
	}
	
	public ClientGetNewTHAckPkt() {
		this(Const.NETVIEW_CLIENTGET_NEWEST_TH_ACKPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		this.thInfo = new CameraTHInfo();
		// Any elements after index 0 are ignored.
		thInfo.parseFromJSONArray(ja.getJSONArray(0));
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(thInfo.toJSONArray());
		return ja.toString().getBytes();
	}

}
