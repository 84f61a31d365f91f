/*
 * Converts a list of camera nodes to and from a body holding one JSON array, where each element is
 * itself an array describing one camera. ClientCameraNode parses and serializes each inner array,
 * so this class only walks the outer array and keeps the element order in both directions.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/*
 * CMD_ID: 2
 * body: a JSON array of camera node arrays
 */
public class ClientCameraListAckPkt extends NetviewAbstractPacket {
	/**
	 * Set by doDecode, or by the caller before encoding; doEncode iterates it directly.
	 */
	public List<ClientCameraNode> cameraList;

	public ClientCameraListAckPkt(int id) {
		super(id);
	}

	public ClientCameraListAckPkt() {
		this(Const.NETVIEW_OOK_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray a = new JSONArray(new String(p.bodyBuf));
		cameraList = new ArrayList<ClientCameraNode>();
		for (int i = 0; i < a.length(); i++) {
			JSONArray sub = a.getJSONArray(i);
			ClientCameraNode ccn = new ClientCameraNode().parseFromJSONArray(sub);
			cameraList.add(ccn);
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray res = new JSONArray();
		for (ClientCameraNode ccn : cameraList) {
			res.put(ccn.toJSONArray());
		}
		return res.toString().getBytes();
	}

}
