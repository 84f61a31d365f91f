package com.belvenix.net.packet;

public class ResponseParser {
	public NetviewPacketHead head;
	public NetviewPacket packet;
	
	public ResponseParser(NetviewPacket pac){
		packet =pac;
		head = pac.head;
	}
	
	public boolean isOKRecvived(){
		if (head != null)
			if (head.getHeadType() == 2) {
				return true;
			}
		return false;
	}
}
