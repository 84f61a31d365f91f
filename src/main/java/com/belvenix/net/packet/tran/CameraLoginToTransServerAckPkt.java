/*
 * Login acknowledgement whose body is a two-element JSON array of a success flag and an error
 * code, e.g. [true,0]. Decode and encode use the same order.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

/**
 * 此消息包括：摄像头主动连接tran lan is IP;摄像头响应tran server 发出的信息
 * 
 *
 */
public class CameraLoginToTransServerAckPkt extends NetviewAbstractPacket {
	public CameraLoginToTransServerAckPkt(){
		super(Const.NETVIEW_CAMERA_LOGIN_TRANSERVER_ACKPKT); 
	}
	public boolean isSuccess; 
	public int errorCode;  
	protected JSONArray array; 
	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// A body that is not a JSON array, or that has fewer than two elements, throws from here
		// instead of returning false.
		array = new JSONArray(new String(pkt.bodyBuf));
		isSuccess = array.getBoolean(0); 
		errorCode = array.getInt(1);
		return true;
	}
	@Override
	protected byte[] doEncode() throws Exception {
		// array is rebuilt on each encode and keeps only the latest contents.
		array = new JSONArray();
		array.put(isSuccess);
		array.put(errorCode);
		return array.toString().getBytes();
	}  

}
