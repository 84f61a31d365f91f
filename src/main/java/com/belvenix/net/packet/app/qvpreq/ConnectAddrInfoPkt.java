/*
 * Request payload with the IP address at index 0 and the port at index 1.
 */
package com.belvenix.net.packet.app.qvpreq;

public class ConnectAddrInfoPkt extends ClientBaseReqPacket{
	public String ipaddr;
	public int port;
	
	@Override
	public Object encode() throws Exception{
		p.put(0,ipaddr);
		p.put(1, port);
		return super.encode();
	}
}
