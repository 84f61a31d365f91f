/*
 * Parses a body that is a JSON array holding one string. That string is a JSON object with integer
 * values under "A", "V" and "C" and a string under "P". The "P" string is itself a JSON array of
 * id, rom, ip, port and key, in that order.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientSearchLocalCameraAckPkt extends NetviewAbstractPacket {
	public int a;

	public int v;
	public int c;
	public String id;
	public String rom;
	public String ip;
	public int port;
	public String key;

	public ClientSearchLocalCameraAckPkt() {
		super(Const.NETVIEW_CLIENT_TO_CAMERA_CMD_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		// Any parse error is printed and turned into a false return instead of being thrown, and
		// fields assigned before the error keep their new values.
		try {
			JSONArray array = new JSONArray(new String(p.bodyBuf));

			JSONObject obj = new JSONObject(array.getString(0));
			// The array variable is reused for the inner list once the outer string has been
			// taken.
			array = new JSONArray(obj.getString("P"));
			a = obj.getInt("A");
			v = obj.getInt("V");
			c = obj.getInt("C");
			id = array.getString(0);
			rom = array.getString(1);
			ip = array.getString(2);
			port = array.getInt(3);
			key = array.getString(4);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}

}
