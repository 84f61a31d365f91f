/*
 * Carries any number of camera IDs, each as its own element after the credentials rather than
 * inside a nested array.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

import java.util.ArrayList;
import java.util.List;

public class ClientGetCameraIsOnReqPkt extends ClientAbstractRequestPkt {

	public List<String> cameraList;

	public ClientGetCameraIsOnReqPkt() {
		super(Const.NETVIEW_CLIENTGET_CAMERA_ISON_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		cameraList = new ArrayList<String>();
		// The loop runs length minus 2 times and offsets each index by 2. For example, a
		// five-element body gives the cameras at indexes 2, 3 and 4.
		for (int i = 0; i < (array.length() - 2); i++) {
			cameraList.add(array.getString(i + 2));
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// Keeps the order of cameraList in the body, so decoding rebuilds the same list.
		for (int i = 0; i < cameraList.size(); i++) {
			array.put(cameraList.get(i));
		}
		return array.toString().getBytes();
	}
}
