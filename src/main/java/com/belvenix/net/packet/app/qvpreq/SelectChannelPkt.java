/*
 * Request payload with the channel id, plus startTime at index 1 only for channels 3 and 4.
 */
package com.belvenix.net.packet.app.qvpreq;

public class SelectChannelPkt extends ClientBaseReqPacket{
	public int channelId;
	public long startTime;
	
	@Override
	public Object encode() throws Exception{
		p.put(0, channelId);
		if(channelId ==3||channelId==4)
			p.put(1, startTime);
		return super.encode();
	}

}
