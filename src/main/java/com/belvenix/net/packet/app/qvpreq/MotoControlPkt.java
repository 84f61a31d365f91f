/*
 * Request payload with orientation at index 0 and time at index 1.
 */
package com.belvenix.net.packet.app.qvpreq;

public class MotoControlPkt extends ClientBaseReqPacket{
	public int orientation;
	public int time;
	
	@Override
	public Object encode() throws Exception{
		p.put(0,orientation);
		p.put(1, time);
		return super.encode();
	}
}
