/*
 * Moves a camera id and its setting string in a JSON array, using the same positional order for
 * decode and encode.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

/*
 *  CMD 125
 *  body: [cameraID, setting]
 */

public class ClientGetCameraSettingAckPkt extends NetviewAbstractPacket {

	public String cameraID;
	public String setting;
	public ClientGetCameraSettingAckPkt(int id) {
		super(id);
	}
	public ClientGetCameraSettingAckPkt() {
		this(Const.NETVIEW_CLIENT_GETCAMERASETTING_ACKPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		this.cameraID = ja.getString(0);
		// The setting is kept as a raw string; this class does not parse it any further.
		this.setting = ja.getString(1);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		// The id goes in first so that it lands at index 0, where doDecode reads it.
		ja.put(cameraID);
		ja.put(setting);
		return ja.toString().getBytes();
	}

}
