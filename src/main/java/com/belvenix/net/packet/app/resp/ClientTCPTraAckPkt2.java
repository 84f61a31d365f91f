/*
 * Carries seven positional values in one JSON array: camera id, auth token, port, address string,
 * start time as a long, task type and key. The same order is used on both decode and encode.
 * toString prints each field on its own line as "name : value".
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientTCPTraAckPkt2 extends NetviewAbstractPacket {

	public String cameraId;
	public String authToken;
	public int port;
	public String addr;
	public long startTime;
	public int taskType;
	public String key;

	public ClientTCPTraAckPkt2() {
		super(Const.NETVIEW_CLIENT_START_TRANSESSION_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		JSONArray array = new JSONArray(new String(p.bodyBuf));
		cameraId = array.getString(0);
		authToken = array.getString(1);
		port = array.getInt(2);
		addr = array.getString(3);
		// getLong keeps the full 64-bit range of the start time, which an int read would cut
		// short.
		startTime =array.getLong(4);
		taskType =array.getInt(5);
		key= array.getString(6);
		
		return addr != null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray array = new JSONArray();
		// The chain order must stay aligned with the indices 0 to 6 read in doDecode.
		array.put(cameraId).put(authToken).put(port).put(addr).put(startTime).put(taskType).put(key);
		return array.toString().getBytes();
	}
	
	@Override
	public String toString(){
		return "cameraId : "+cameraId+"\n"
				+"authToken : "+authToken+"\n"
				+"port : "+port+"\n"
				+"addr : "+addr+"\n"
				+"startTime : "+startTime+"\n"
				+"taskType : "+taskType+"\n"
				+"key : "+key+"\n";
	}

}
