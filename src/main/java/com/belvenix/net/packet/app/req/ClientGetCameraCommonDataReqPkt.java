/*
 * Carries a camera ID at index 2 and a nested JSON array of key strings at index 3, so the last
 * element of the body is itself an array.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ClientGetCameraCommonDataReqPkt extends ClientAbstractRequestPkt {
	public String cameraID;
	public List<String> keys;
	
	public ClientGetCameraCommonDataReqPkt() {
		super(Const.NETVIEW_CLIENTGET_CAMERA_COMMONDATA_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraID = array.getString(2);
		// Index 3 must hold an array, not a string, or getJSONArray throws.
		JSONArray a  = array.getJSONArray(3);
		keys = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++)
			keys.add(a.getString(i));
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		JSONArray a  = new JSONArray();
		// Keys are wrapped in a nested array so that the whole list takes a single outer element
		// at index 3.
		for (String str:this.keys)
			a.put(str);
		
		array.put(cameraID).put(a);
		return array.toString().getBytes();
	}
}
