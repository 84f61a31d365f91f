/*
 * Session-start notice whose body is a JSON array of a camera id and a session number. doDecode
 * reads that order and doEncode writes it.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class TSStartSessionInfoPkt extends NetviewAbstractPacket {

	public String cameraId;
	public int sid;
		
	public TSStartSessionInfoPkt() {
		super(Const.NETVIEW_TRANSERVER_STARTSESSION_INFOPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {

		JSONArray array = new JSONArray(new String(pkt.bodyBuf));
		
		cameraId = array.getString(0);
		// A missing or non-integer sid throws rather than returning false.
		sid = array.getInt(1);
		
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		// e.g. "c1" with sid 7 encodes as ["c1",7].
		array.put(cameraId).put(sid);
		return array.toString().getBytes();
	}

}
