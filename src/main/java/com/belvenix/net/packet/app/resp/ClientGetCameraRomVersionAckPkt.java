/*
 * Carries two version strings as a two-element JSON array, with the current version first and the
 * version to update to second, for example ["1.0","1.2"].
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientGetCameraRomVersionAckPkt extends NetviewAbstractPacket {
	public String currentVersion,updateToVersion;

	public ClientGetCameraRomVersionAckPkt(int id) {
		super(id);
	}

	public ClientGetCameraRomVersionAckPkt() {
		this(Const.NETVIEW_CLIENTGET_CAMERA_ROMVER_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		// The layout is positional, so these indices must match the put order in doEncode; a
		// one-element body throws JSONException at index 1.
		currentVersion = ja.getString(0);
		updateToVersion = ja.getString(1);

		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(currentVersion).put(updateToVersion);
		return ja.toString().getBytes();
	}

}
