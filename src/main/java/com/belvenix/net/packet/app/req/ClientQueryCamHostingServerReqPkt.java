/*
 * Unlike the requests that carry credentials, this body is a one-element JSON array holding just
 * the camera ID. It is built and parsed directly, without a shared array.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class ClientQueryCamHostingServerReqPkt extends NetviewAbstractPacket{

	public String cameraId;
	
	public ClientQueryCamHostingServerReqPkt(){
		super(Const.NETVIEW_SELECTHOSTINGSERVER_REQPKT);
	}
	
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		JSONArray a = new JSONArray(new String(packet.bodyBuf));
		cameraId = a.getString(0);
		// getString throws rather than returning null when the element is missing or not a string,
		// so a bad body fails by exception.
		return cameraId!=null;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray a = new JSONArray();
		a.put(cameraId);
		return a.toString().getBytes();
	}

}
