/*
 * Adds a single camera ID at index 2 to the credential array. Decoding requires it and encoding
 * appends it, giving [username, password, cameraId].
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientRemoveShareCamReqPkt extends ClientAbstractRequestPkt {

	public String cameraId;

	public ClientRemoveShareCamReqPkt() {
		super(Const.NETVIEW_REMOVE_FDCAM_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraId = array.getString(2);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraId);
		return array.toString().getBytes();
	}
}
