/*
 * Carries one address as a string in a one-element JSON array. NetviewAddrPair.getInstance turns
 * that string into an address pair on decode, and toString turns the pair back into a string on
 * encode.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientQueryCamHostingServerAckPkt extends NetviewAbstractPacket {
	public NetviewAddrPair addr;

	public ClientQueryCamHostingServerAckPkt() {
		super(Const.NETVIEW_SELECTHOSTINGSERVER_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray a = new JSONArray(new String(p.bodyBuf));
		addr = NetviewAddrPair.getInstance(a.getString(0));
		// Decode reports failure when getInstance returns null, while JSON parse errors propagate
		// as exceptions.
		return addr != null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		 JSONArray a = new JSONArray();
		 a.put(addr.toString());
		 return a.toString().getBytes();
	}

}
