/*
 * Carries a list of alert ids of any length, one JSON number per element after the credentials.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

import java.util.ArrayList;
import java.util.List;

public class ClientDelAlertReqPkt extends ClientAbstractRequestPkt {

	public List<Long> ids;
	public ClientDelAlertReqPkt() {
		super(Const.NETVIEW_CLIENTSET_DELALERT_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		ids = new ArrayList<Long>();
		// Every element from index 2 to the end is an id. A body of just two elements gives an
		// empty list.
		for (int i = 2; i < array.length(); i++) {
			ids.add(array.getLong(i));
		}
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		// ids must be non-null here. An empty list encodes only the credentials.
		for (Long val : ids)
			array.put(val);
		return array.toString().getBytes();
	}
}
