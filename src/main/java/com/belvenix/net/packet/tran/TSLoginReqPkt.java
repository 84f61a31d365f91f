/*
 * Login request whose body is a JSON array of version, id, md5sum and an address pair in text
 * form. doDecode rebuilds the pair through NetviewAddrPair.getInstance.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class TSLoginReqPkt extends NetviewAbstractPacket {
	
	public int version;
	public String id;
	public String md5sum;
	public NetviewAddrPair addr;

	public TSLoginReqPkt() {
		super(Const.NETVIEW_CLIENT_LOGIN_REQPKT);
	}

	@Override
	public boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONArray array = new JSONArray(new String(pkt.bodyBuf));
		
		version = array.getInt(0);
		id = array.getString(1);
		md5sum = array.getString(2);
		addr = NetviewAddrPair.getInstance(array.getString(3));
		
		// Fails only when getInstance yields null. version, id and md5sum are already set even
		// then.
		return addr != null;
	}

	@Override
	public byte[] doEncode() throws Exception {

		JSONArray array = new JSONArray();
		array.put(version);
		array.put(id);
		array.put((md5sum));
		// addr must be set or this throws. Its toString() text is what doDecode passes back to
		// getInstance.
		array.put(addr.toString()); 
		
		return array.toString().getBytes();
	}

}
