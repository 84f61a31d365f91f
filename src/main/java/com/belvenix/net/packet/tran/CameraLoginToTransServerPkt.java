/*
 * Camera login request whose body is a five-element JSON array: camera id, auth token, okey, skey,
 * then task type. doDecode reads the elements and doEncode writes them in that same order.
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
public class CameraLoginToTransServerPkt extends NetviewAbstractPacket {
	public CameraLoginToTransServerPkt(){
		super(Const.NETVIEW_CAMERA_LOGIN_TRANSERVER_REQPKT); 
	}
	public String cameraId;
	public String authToken;
	public String okey;
	public String skey;
	public int taskType; 
	protected JSONArray array; 
	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// Positions are fixed, so a new field must be appended in both methods. A short array or a
		// non-integer at index 4 throws.
		array = new JSONArray(new String(pkt.bodyBuf));
		cameraId = array.getString(0); 
		authToken = array.getString(1); 
		okey  = array.getString(2); 
		skey  = array.getString(3); 
		taskType = array.getInt(4);
		return true;
	}
	@Override
	protected byte[] doEncode() throws Exception {
		array = new JSONArray();
		array.put(cameraId); 
		array.put(authToken); 
		array.put(okey); 
		array.put(skey);
		// e.g. "c1","t","o","s" with taskType 2 encode as ["c1","t","o","s",2].
		array.put(taskType);
		return array.toString().getBytes();
	}  

}
