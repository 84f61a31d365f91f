/*
 * Moves an integer sid and an address in a two-element JSON array. Index 1 holds the address as
 * text, which is parsed by NetviewAddrPair.getInstance and written back with toString.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientTCPTraAckPkt extends NetviewAbstractPacket {
	public int sid;
	public NetviewAddrPair addr;

	public ClientTCPTraAckPkt() {
		super(Const.NETVIEW_CLIENT_TCPTRAACK_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray array = new JSONArray(new String(p.bodyBuf));
		sid = array.getInt(0);
		addr = NetviewAddrPair.getInstance(array.getString(1));
		// A null pair makes decode return false, though sid has already been updated by then.
		return addr != null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		array.put(sid).put(addr.toString());
		return array.toString().getBytes();
	}

}
