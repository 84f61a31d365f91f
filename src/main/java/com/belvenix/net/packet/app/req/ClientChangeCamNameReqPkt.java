/*
 * Carries a camera id at index 2 and its new name at index 3 after the credentials. Encoding
 * appends them in that order, so decoding reads them back unchanged.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientChangeCamNameReqPkt extends ClientAbstractRequestPkt {

	public String cameraId;
	public String cameraName;

	public ClientChangeCamNameReqPkt() {
		super(Const.NETVIEW_CHANGE_CAMNAME_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraId = array.getString(2);
		cameraName = array.getString(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraId).put(cameraName);
		return array.toString().getBytes();
	}
}
