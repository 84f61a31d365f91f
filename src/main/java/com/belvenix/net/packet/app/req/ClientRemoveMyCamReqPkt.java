/*
 * Carries a camera ID at index 2 and an optional client identifier at index 3 after the
 * credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientRemoveMyCamReqPkt extends ClientAbstractRequestPkt {

	public String cameraId;
	public String clientUCID;
	
	public ClientRemoveMyCamReqPkt(){
		super(Const.NETVIEW_REMOVE_MYCAM_REQPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraId = array.getString(2);
		// A missing index 3 gives a fixed default string. Encoding always writes both fields, so
		// the output has four elements.
		if(array.length()>3)
			clientUCID = array.getString(3);
		else
			clientUCID = "90cedab5e3";
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraId).put(clientUCID);
		return array.toString().getBytes();
	}
}
