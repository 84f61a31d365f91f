/*
 * Reads and writes four positional values in one JSON array: an id string, an integer version
 * code, a version name string and an integer level.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

/*
 * CMD 172
 * json:
 * [UCID,versionCode,versionName,level]
 */
public class ClientGetUpdateAckPkt extends NetviewAbstractPacket {

	public String UCID;
	public int versionCode;
	public String versionName;
	public int level;
	public ClientGetUpdateAckPkt(int id) {
		super(id);
	}
	public ClientGetUpdateAckPkt() {
		this(Const.NETVIEW_CLIENTGET_UPDATE_ACKPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray ja = new JSONArray(new String(p.bodyBuf));
		this.UCID = ja.getString(0);
		this.versionCode = ja.getInt(1);
		this.versionName = ja.getString(2);
		this.level = ja.getInt(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		// put returns the same array, so this chain fills indices 0 to 3 in the order doDecode
		// reads them; reordering either side breaks the round trip.
		ja.put(UCID).put(versionCode).put(versionName).put(level);
		return ja.toString().getBytes();
	}
	

}
