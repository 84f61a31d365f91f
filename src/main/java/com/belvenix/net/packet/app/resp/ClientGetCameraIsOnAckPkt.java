/*
 * Moves a list of camera strings as a flat JSON array of strings. Decode rebuilds the list in
 * array order, and encode writes it back index by index.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ClientGetCameraIsOnAckPkt extends NetviewAbstractPacket {
	public List<String> cameraList;

	public ClientGetCameraIsOnAckPkt(int id) {
		super(id);
	}

	public ClientGetCameraIsOnAckPkt() {
		this(Const.NETVIEW_CLIENTGET_CAMERA_ISON_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		// Each decode replaces the list with a fresh one, so decoding twice does not append, and a
		// body of "[]" gives an empty list rather than null.
		cameraList = new ArrayList<String>();
		for (int i = 0; i < ja.length(); i++) {
			cameraList.add(ja.getString(i));
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < cameraList.size(); i++) {
			ja.put(cameraList.get(i));
		}
		return ja.toString().getBytes();
	}

}
