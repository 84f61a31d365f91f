/*
 * Carries an integer sid at index 0 and an address string at index 1 in a JSON array; the address
 * becomes a NetviewAddrPair on decode.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientTCPLanAckPkt extends NetviewAbstractPacket {
	public int sid;
	public NetviewAddrPair addr;

	public ClientTCPLanAckPkt() {
		super(Const.NETVIEW_CLIENT_TCPLANACK_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray array = new JSONArray(new String(p.bodyBuf));
		sid = array.getInt(0);
		addr = NetviewAddrPair.getInstance(array.getString(1));
		// sid is already assigned when a null address makes decode return false.
		return addr != null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		array.put(sid).put(addr.toString());
		return array.toString().getBytes();
	}

}
