/*
 * Builds the fixed 60-byte register acknowledgement from four public fields. It has only an encode
 * path and does not extend NetviewAbstractPacket.
 */
package com.belvenix.net.packet.reg;

import com.belvenix.util.common.NetviewType;

public class RegisterAckPkt {

//	报文结构：
//
//	registerSvrAckPkT
//	{
//	  unsigned int version;
//	  char nodeId[16];
//	  char Md5Password[32];
//	  unsigned char deskey[8];
//	}
	
	public static final int size = 60;
	
	public int version;
	public String nodeid;
	public String md5sum;
	public byte[] deskey;
	
	/**
	 * Offsets follow the field sizes: 0, 4, 20 and 52 (4+16+32). nodeid, md5sum and deskey must
	 * all be non-null or this throws.
	 */
	public byte[] toBytes() {
		
		byte[] bytes = new byte[RegisterAckPkt.size];
		byte[] tmp;
		
		tmp = NetviewType.int2byte(version);
		NetviewType.memcpy(bytes, tmp, tmp.length);
		
		NetviewType.memcpy(bytes, 4, nodeid.getBytes(), 0, nodeid.length());
		NetviewType.memcpy(bytes, 20, md5sum.getBytes(), 0, md5sum.length());
		NetviewType.memcpy(bytes, 52, deskey, 0, deskey.length);
		
		
		return bytes;
	}
}
