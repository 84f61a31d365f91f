/*
 * Keeps the whole body as a single JSON object without picking out any fields, so callers read
 * keys from jo directly. Decode parses the body text and encode serializes the object back.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONObject;

/*
 * CMD 187
 * body: a JSON object
 */

public class ClientGetCameraCommonDataAckPkt extends NetviewAbstractPacket {
	public JSONObject jo;
	
	public ClientGetCameraCommonDataAckPkt(){
		super(Const.NETVIEW_CLIENTGET_CAMERA_COMMONDATA_ACKPKT);
	}
	public ClientGetCameraCommonDataAckPkt(int id){
		super(id);
	}
	@Override
	protected boolean doDecode(NetviewPacket p) throws Exception {
		jo = new JSONObject(new String(p.bodyBuf));
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// jo must already be set, either by doDecode or by the caller.
		return jo.toString().getBytes();
	}

}
