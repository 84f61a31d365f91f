/*
 * Carries one server address as the single string element of a JSON array. It is converted with
 * NetviewAddrPair.getInstance on decode and with toString on encode.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientSelectAppServerAckPkt extends NetviewAbstractPacket {
	public NetviewAddrPair addr;

	public ClientSelectAppServerAckPkt() {
		super(Const.NETVIEW_SELECTSERVER_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray a = new JSONArray(new String(p.bodyBuf));
		addr = NetviewAddrPair.getInstance(a.getString(0));
		// When getInstance returns null, addr is left null and decode returns false.
		return addr != null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		 JSONArray a = new JSONArray();
		 a.put(addr.toString());
		 return a.toString().getBytes();
	}

}
