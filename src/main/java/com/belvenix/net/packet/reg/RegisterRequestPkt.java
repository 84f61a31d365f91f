package com.belvenix.net.packet.reg;

public class RegisterRequestPkt {
//	报文结构：
//	registerRequestPkT
//	{
//	  
//	  unsigned short type;    //平台类型
//	  char hwinfo[32];		//平台信息+版本号
//	}
	public static final int size = 36;
	/**
	 * Sent as a 2-byte platform type, then 32 bytes of hardware info.
	 */
	public int type;
	public String hwinfo;
	
}
