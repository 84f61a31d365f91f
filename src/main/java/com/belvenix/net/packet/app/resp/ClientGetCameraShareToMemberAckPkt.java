/*
 * Encodes a camera id together with its share entries as a two-element JSON array: the id string,
 * then a nested array whose every element is one share handled by CameraShareToMemberItem. For
 * example, a body of [id,[[...],[...]]] decodes to two share items, kept in order.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.business.CameraShareToMemberItem;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ClientGetCameraShareToMemberAckPkt extends NetviewAbstractPacket {

	public String cameraID;
	public List<CameraShareToMemberItem> shares;

	public ClientGetCameraShareToMemberAckPkt(int id) {
		super(id);
	}

	public ClientGetCameraShareToMemberAckPkt() {
		this(Const.NETVIEW_CLIENT_GET_CAMERASHARELIST_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		this.cameraID = ja.getString(0);
		this.shares = new ArrayList<CameraShareToMemberItem>();
		// The shares sit at index 1 as a nested array; a missing or non-array value there throws
		// JSONException.
		JSONArray ja2 = ja.getJSONArray(1);
		for (int i = 0; i < ja2.length(); i++) {
			CameraShareToMemberItem cstmi = new CameraShareToMemberItem().fromJSONArray(ja2.getJSONArray(i));
			shares.add(cstmi);
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		JSONArray ja2 = new JSONArray();
		for (CameraShareToMemberItem cstmi : shares) {
			ja2.put(cstmi.toJSONArray());
		}
		ja.put(cameraID).put(ja2);
		return ja.toString().getBytes();
	}

}
