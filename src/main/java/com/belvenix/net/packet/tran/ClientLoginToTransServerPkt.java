/*
 * Client login request whose body is a five-element JSON array: username, camera id, auth token,
 * key, then task type. doDecode reads the elements and doEncode writes them in that same order.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

/**
 * Client 登入Tran
 * 
 *
 */
public class ClientLoginToTransServerPkt extends NetviewAbstractPacket {
	public ClientLoginToTransServerPkt(){
		super(Const.NETVIEW_CLIENT_LOGIN_TRANSERVER_REQPKT); 
	}
	public String username;
	public String cameraId;
	public String authToken;
	public String key;
	public int taskType; 
	protected JSONArray array; 
	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {		
		// Index order is the wire contract, and both methods must change together. Missing
		// elements or a non-integer task type throw.
		array = new JSONArray(new String(pkt.bodyBuf));
		username = array.getString(0); 
		cameraId  = array.getString(1); 
		authToken  = array.getString(2); 
		key  = array.getString(3); 
		taskType = array.getInt(4);
		return true;
	}
	@Override
	protected byte[] doEncode() throws Exception {
		array = new JSONArray();
		array.put(username); 
		array.put(cameraId); 
		array.put(authToken); 
		array.put(key); 
		// e.g. "u","c1","t","k" with taskType 1 encode as ["u","c1","t","k",1].
		array.put(taskType);
		return array.toString().getBytes();
	} 

}
