/*
 * Request payload listing key, randtime and username at indexes 0, 1 and 2.
 */
package com.belvenix.net.packet.app.qvpreq;

public class LoginPkt extends ClientBaseReqPacket{
	public String key;
	public int randtime;
	public String username;
	
	@Override
	public Object encode() throws Exception{
		p.put(0,key);
		p.put(1, randtime);
		p.put(2, username);
		return super.encode();
	}
}
