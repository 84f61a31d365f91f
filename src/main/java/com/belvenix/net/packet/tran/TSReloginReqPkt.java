/*
 * Relogin request with the same four-element JSON layout as TSLoginReqPkt: version, id, md5sum,
 * address text. Only the type code differs.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.NetviewAddrPair;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class TSReloginReqPkt  extends NetviewAbstractPacket  {
	
	public int version;
	public String id;
	public String md5sum;
	public NetviewAddrPair addr;

	public TSReloginReqPkt() {
		super(Const.NETVIEW_CLIENT_RELOGIN_REQPKT);
	}

	@Override
	public boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONArray array = new JSONArray(new String(pkt.bodyBuf));
		
		version = array.getInt(0);
		id = array.getString(1);
		md5sum = array.getString(2);
		// getInstance turns the address text back into a pair.
		addr = NetviewAddrPair.getInstance(array.getString(3));
		
		// A null pair means failure, though the first three fields are already filled.
		return addr != null;
	}

	@Override
	public byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		// Order must match doDecode's indexes 0-3. A null addr throws at toString().
		array.put(version)
			.put(id)
			.put(md5sum)
			.put(addr.toString());
		
		return array.toString().getBytes();
	}

}
