/*
 * Adds one policy type string at array index 2 after the credentials. getString throws a
 * JSONException when that element is absent.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetAwsTokenReqPkt extends ClientAbstractRequestPkt {
	public ClientGetAwsTokenReqPkt() {
		super(Const.NETVIEW_CLIENTGET_AWSTOKEN_REQPKT);
	}
	public String policyType;
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		policyType = array.getString(2);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(policyType);
		return array.toString().getBytes();
	}
}
