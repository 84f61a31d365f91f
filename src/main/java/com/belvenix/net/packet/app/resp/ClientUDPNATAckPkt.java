/*
 * Moves an integer sid and an address string as a two-element JSON array; the string is turned
 * into a NetviewAddrPair on decode and back into text on encode.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientUDPNATAckPkt extends NetviewAbstractPacket {
	public int sid;
	public NetviewAddrPair addr;

	public ClientUDPNATAckPkt() {
		super(Const.NETVIEW_CLIENT_UDPNATACK_PKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray array = new JSONArray(new String(p.bodyBuf));
		sid = array.getInt(0);
		addr = NetviewAddrPair.getInstance(array.getString(1));
		// Returns false only when getInstance yields null; in that case sid is already set and
		// addr is null.
		return addr != null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		array.put(sid).put(addr.toString());
		return array.toString().getBytes();
	}

}
