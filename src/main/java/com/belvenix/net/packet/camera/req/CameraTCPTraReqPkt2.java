/*
 * JSON form of a session message whose body is a five-element array. Decoding and encoding use the
 * same fixed order: auth token, address, port, start time, task type.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class CameraTCPTraReqPkt2 extends NetviewAbstractPacket {
	
	public CameraTCPTraReqPkt2(){ super(Const.NETVIEW_CAMERA_START_TRANSESSION_ACKPKT); }
	public String authToken;
	public String addr;
	public int port;
	public long startTime;
	public int taskType;
	protected JSONArray array;
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		
		// A missing or non-numeric element makes the org.json getters throw, so a bad body fails
		// by exception rather than by returning false.
		this.array = new JSONArray( new String(pkt.bodyBuf) );
		this.authToken = this.array.getString(0);
		this.addr = this.array.getString(1);
		this.port = this.array.getInt(2);
		this.startTime = array.getLong(3);
		this.taskType = this.array.getInt(4);
			
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		// Encoding builds a new array each time, replacing any array kept from an earlier decode.
		this.array = new JSONArray();
		array.put(this.authToken);
		array.put(this.addr);
		array.put(this.port);
		array.put(this.startTime);
		array.put(this.taskType);
		return array.toString().getBytes();
	}
}
