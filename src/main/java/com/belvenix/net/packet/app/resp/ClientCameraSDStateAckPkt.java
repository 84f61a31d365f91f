/*
 * Carries one integer state as the only element of a JSON array body, so a state of 3 travels as
 * "[3]" and is read back from index 0.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

/*
 * [status]
 */
public class ClientCameraSDStateAckPkt extends NetviewAbstractPacket {
	public int state;

	public ClientCameraSDStateAckPkt() {
		super(Const.NETVIEW_CLIENT_CAMERASD_STATE_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray a = new JSONArray(new String(p.bodyBuf));
		// Elements after index 0 are ignored, and an empty array throws JSONException instead of
		// returning false.
		state = a.getInt(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(state);
		return ja.toString().getBytes();
	}

}
