/*
 * Request payload holding only the item number, at index 0.
 */
package com.belvenix.net.packet.app.qvpreq;

public class SendPlayMusicPkt extends ClientBaseReqPacket{
	public int item;
	
	@Override
	public Object encode() throws Exception{
		p.put(0, item);
		return super.encode();
	}}
