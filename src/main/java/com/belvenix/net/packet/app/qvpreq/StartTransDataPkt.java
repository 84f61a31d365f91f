/*
 * Request payload of three booleans at indexes 0 to 2 that select video, audio and sensor data.
 */
package com.belvenix.net.packet.app.qvpreq;

public class StartTransDataPkt extends ClientBaseReqPacket {
	public boolean video;
	public boolean audio ;
	public boolean sensor;
	
	@Override
	public Object encode() throws Exception{
		p.put(0, video);
		p.put(1, audio);
		p.put(2, sensor);
		return super.encode();
	}
}
