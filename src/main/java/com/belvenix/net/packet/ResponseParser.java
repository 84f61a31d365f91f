/*
 * Wraps a received packet and tests whether its header type equals the OK packet type.
 */
package com.belvenix.net.packet;

import com.belvenix.net.Const;

public class ResponseParser {
	public NetviewPacketHead head;
	public NetviewPacket packet;
	
	public ResponseParser(NetviewPacket pac){
		packet =pac;
		head = pac.head;
	}
	
	/**
	 * Returns false when the packet carries no header view.
	 */
	public boolean isOKRecvived(){
		if (head != null)
			if (head.getHeadType() == Const.NETVIEW_OOK_PKT) {
				return true;
			}
		return false;
	}
}
