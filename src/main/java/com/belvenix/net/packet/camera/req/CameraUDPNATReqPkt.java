/*
 * Encode-only request with a 42-byte fixed header followed by the address bytes; decoding throws.
 * The header is a 4-byte sid at 0, 16-byte source and destination id fields at 4 and 20, and
 * 2-byte nat, port and address-length fields at 36, 38 and 40.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraUDPNATReqPkt extends NetviewAbstractPacket {
	
	public CameraUDPNATReqPkt(){ super(Const.NETVIEW_CLIENT_UDPNATREQ_PKT); }
	
	public int sid;
	public String srcId;
	public String dstId;
	public int nat;
	public int port;
	public String addr;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		throw new Exception("unsupported");
	}
	@Override protected byte[] doEncode() throws Exception {
		// slen is the address's byte length. An 11-byte address gives a 42 + 11 = 53 byte body,
		// and the length field at offset 40 holds 11.
		int slen = this.addr.getBytes().length;
		 byte[] res = new byte[42+slen];
		 int pos = 0;
		 NetviewType.int2byte(sid, res, 0);
		 pos += 4;
		 NetviewType.memcpy(res, pos, srcId.getBytes(), 0, srcId.getBytes().length);
		 pos += 16;
		 NetviewType.memcpy(res, pos, dstId.getBytes(), 0, dstId.getBytes().length);
		 pos += 16;
		 NetviewType.int2sbyte ( nat, res, pos ); 
		 pos += 2;
		 NetviewType.int2sbyte ( port, res, pos );
		 pos += 2;
		 NetviewType.int2sbyte( slen, res, pos ); 
		 pos += 2;
		 NetviewType.memcpy   ( res, pos, addr.getBytes(), 0, slen );
		 pos += slen;	
		 return res;
	}
}
