/*
 * Login acknowledgement whose body is a one-element JSON array holding an error number, e.g. [0].
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class TSLoginAckPkt extends NetviewAbstractPacket {
	
	public int error;

	public TSLoginAckPkt() {
		super(Const.NETVIEW_CLIENT_LOGIN_ACKPKT); 
	}

	/**
	 * Public here, unlike the protected overrides in the sibling packets.
	 */
	@Override
	public boolean doDecode(NetviewPacket pkt) throws Exception {
		JSONArray array = new JSONArray(new String(pkt.bodyBuf));
		// An empty array or a non-integer first element throws.
		error = array.getInt(0);
		return true;
	}

	@Override
	public byte[] doEncode() throws Exception {
		
		JSONArray array = new JSONArray();
		array.put(error); 
		return array.toString().getBytes();
	}

}
