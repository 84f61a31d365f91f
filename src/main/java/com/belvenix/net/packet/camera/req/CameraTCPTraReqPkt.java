/*
 * Holds a session id, source and destination ids, a port and a variable-length address. The body
 * is a 40-byte fixed header followed by the address bytes. The header is a 4-byte sid, two 16-byte
 * id fields, a 2-byte port at 36 and a 2-byte address length at 38. Encoding writes the length
 * from the address's byte count, and decoding checks that length before reading.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraTCPTraReqPkt extends NetviewAbstractPacket {
	
	public CameraTCPTraReqPkt(){ super(Const.NETVIEW_CLIENT_TCPTRAREQ_PKT); }
	public int sid;
	public String srcId;
	public String dstId;
	public int port;
	public String addr;
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.sid = NetviewType.byte2int(pkt.bodyBuf, 0);
		this.srcId = new String( NetviewType.subarray( pkt.bodyBuf, 4, 16 ) );
		this.dstId = new String( NetviewType.subarray( pkt.bodyBuf, 20, 16 ) );
		this.port = NetviewType.sbyte2int(pkt.bodyBuf, 36);
		int slen = NetviewType.sbyte2int(pkt.bodyBuf, 38);
		// The length at offset 38 is checked against the bytes left after the header. A negative
		// or too-large length makes decoding return false instead of reading past the buffer. For
		// example, a 45-byte body allows slen from 0 to 5.
		if (slen < 0 || slen > pkt.bodyBuf.length - 40) {
			return false;
		}
		this.addr = new String ( NetviewType.subarray( pkt.bodyBuf, 40, slen) );
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		// slen counts encoded bytes, not characters, so the length field always matches what
		// memcpy copies.
		int slen = this.addr.getBytes().length;
		 byte[] res = new byte[40+slen];
		 int pos = 0;
		 NetviewType.int2byte(sid, res, 0);
		 pos += 4;
		 NetviewType.memcpy(res, pos, srcId.getBytes(), 0, srcId.getBytes().length);
		 pos += 16;
		 NetviewType.memcpy(res, pos, dstId.getBytes(), 0, dstId.getBytes().length);
		 pos += 16;
		 NetviewType.int2sbyte( port, res, pos ); 
		 pos += 2;
		 NetviewType.int2sbyte( slen, res, pos );
		 pos += 2;
		 NetviewType.memcpy( res, pos, addr.getBytes(), 0, slen );
		 pos += slen;	
		 return res;
	}
}
