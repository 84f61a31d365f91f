/*
 * Client login acknowledgement with a JSON array body of a success flag and an error code, e.g.
 * [false,3]. Decode and encode share that order.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

/**
 * Client 登入Tran 回应
 * 
 *
 */
public class ClientLoginToTransServerAckPkt extends NetviewAbstractPacket {
	public ClientLoginToTransServerAckPkt(){
		super(Const.NETVIEW_CLIENT_LOGIN_TRANSERVER_ACKPKT); 
	}
	public boolean isSuccess;
	public int errorCode; 
	protected JSONArray array; 
	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {		
		// A malformed or short body throws from the get calls rather than returning false.
		array = new JSONArray(new String(pkt.bodyBuf));
		isSuccess = array.getBoolean(0); 
		errorCode = array.getInt(1);
		return true;
	}
	@Override
	protected byte[] doEncode() throws Exception {
		// A new array is built on every encode.
		array = new JSONArray();
		array.put(isSuccess);
		array.put(errorCode);
		return array.toString().getBytes();
	} 

}
