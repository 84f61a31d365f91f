/*
 * Carries UCID, UDID and pnsSetting at indexes 2 to 4 after the credentials. All three are
 * required when decoding and are written in that order when encoding.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientRegPNS2ReqPkt extends ClientAbstractRequestPkt {
	public String UCID;
	public String UDID;
	public String pnsSetting;
	
	public ClientRegPNS2ReqPkt(){
		super(Const.NETVIEW_CLIENT_REGPNS2_REQPKT);
	}
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		UCID = array.getString(2);
		UDID = array.getString(3);
		pnsSetting = array.getString(4);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		array.put(UCID).put(UDID).put(pnsSetting);
		return array.toString().getBytes();
	}
}
