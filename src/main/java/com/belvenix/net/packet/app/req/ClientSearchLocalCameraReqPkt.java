/*
 * Builds a command for a camera on the local network as a JSON array holding one object with Q, V
 * and P, where P is the [ip, port] pair; decoding reads nothing and reports success.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientSearchLocalCameraReqPkt extends NetviewAbstractPacket {

	private JSONObject childObj = new JSONObject();
	private JSONArray childArray = new JSONArray();
	private JSONArray parent = new JSONArray();

	public String ip;
	public int port;
	public int q;
	public int v;

	public ClientSearchLocalCameraReqPkt() {
		super(Const.NETVIEW_CLIENT_TO_CAMERA_CMD_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// The containers are fields filled in place, so each instance is meant to be encoded once;
		// a second call would append the values again.
		this.childArray.put(this.ip).put(this.port);

		this.childObj.put("Q", this.q);
		this.childObj.put("V", this.v);
		this.childObj.put("P", this.childArray);

		this.parent.put(this.childObj);

		return this.parent.toString().getBytes();
	}
}
