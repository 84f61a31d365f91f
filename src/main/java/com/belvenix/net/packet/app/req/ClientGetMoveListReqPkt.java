/*
 * Carries a camera ID, a last-seen id as a number, and a type that defaults to 1, in that order
 * after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetMoveListReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;
	public long lastID;
	public int type=1;

	public ClientGetMoveListReqPkt() {
		super(Const.NETVIEW_CLIENT_GETMOVELIST_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		boolean res = super.doDecode(packet);
		if (res) {
			cameraID = array.getString(2);
			lastID = array.getLong(3);
			// The type element is optional. A four-element body keeps type 1, and a five-element
			// body reads type from index 4.
			if(array.length()>=5)
				type = array.getInt(4);
			else
				type = 1;
			res = true;
		}
		return res;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(cameraID);
		array.put(lastID);
		// Encoding always writes type, so the output always has five elements.
		array.put(type);
		return array.toString().getBytes();
	}
}
