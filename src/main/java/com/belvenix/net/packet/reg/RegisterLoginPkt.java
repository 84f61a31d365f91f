package com.belvenix.net.packet.reg;

public class RegisterLoginPkt {
//
//			报文结构：
//			registerLoginPkT
//			{
//			  char nodeId[16];
//			}
	public static final int size = 16;
	/**
	 * Sent as a 16-byte node id.
	 */
	public String id;

}
