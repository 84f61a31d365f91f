/*
 * Transfers a list of CameraMoveDetectInfo entries as a JSON array of arrays. Each inner array is
 * parsed by parseFromJSONArray and rebuilt by toJSONArray, and the order of the array is kept both
 * ways.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.business.CameraMoveDetectInfo;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ClientGetMoveListAckPkt extends NetviewAbstractPacket {
	public List<CameraMoveDetectInfo> cmis;
	public ClientGetMoveListAckPkt(int id) {
		super(id);
	}
	
	public ClientGetMoveListAckPkt() {
		this(Const.NETVIEW_CLIENT_GETMOVELIST_ACKPKT);
	}
	
	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		// The list is created again on each decode, so a body of "[]" yields an empty list rather
		// than null.
		this.cmis = new ArrayList<CameraMoveDetectInfo>();
		for (int i = 0; i<ja.length(); i++) {
			this.cmis.add(new CameraMoveDetectInfo().parseFromJSONArray(ja.getJSONArray(i)));
		}
		return true;
	}
	
	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		for (CameraMoveDetectInfo cmdi : cmis) {
			ja.put(cmdi.toJSONArray());
		}
		return ja.toString().getBytes();
	}

}
