/*
 * Wraps a single integer error code in a one-element JSON array body, so code 5 is written as
 * "[5]" and read back from index 0.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientErrorAckPkt extends NetviewAbstractPacket {
	public int errCode;

	public ClientErrorAckPkt() {
		super(Const.NETVIEW_ERR_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray a = new JSONArray(new String(p.bodyBuf));
		// A missing or non-numeric first element throws instead of returning false.
		errCode = a.getInt(0);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		array.put(errCode);

		return array.toString().getBytes();
	}

}
