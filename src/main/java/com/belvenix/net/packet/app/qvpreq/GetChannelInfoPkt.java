/*
 * Request payload holding only the channel id, at index 0.
 */
package com.belvenix.net.packet.app.qvpreq;

public class GetChannelInfoPkt extends ClientBaseReqPacket {
	public int channelid;
	@Override
	public  Object encode() throws Exception{
		p.put(0, channelid);
		return super.encode();
	}
}
