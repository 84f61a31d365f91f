/*
 * LAN request with a 36-byte body: a 4-byte sid at offset 0, then 16-byte source and destination
 * id fields at offsets 4 and 20.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraTCPLanReqPkt extends NetviewAbstractPacket {
	
	public CameraTCPLanReqPkt(){ super(Const.NETVIEW_CLIENT_TCPLANREQ_PKT); }
	
	public int sid;
	public String srcId;
	public String dstId;
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.sid = NetviewType.byte2int(pkt.bodyBuf, 0);
		// Each id keeps all 16 bytes of its field, including zero padding.
		this.srcId = new String( NetviewType.subarray( pkt.bodyBuf, 4, 16 ) );
		this.dstId = new String( NetviewType.subarray( pkt.bodyBuf, 20, 16 ) );
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		 // 4 + 16 + 16 = 36 bytes. Ids shorter than 16 bytes leave zero padding in their fields,
		 // and decoding keeps that padding.
		 byte[] res = new byte[36];
		 NetviewType.int2byte(this.sid, res, 0);
		 NetviewType.memcpy(res, 4, srcId.getBytes(), 0, srcId.getBytes().length);
		 NetviewType.memcpy(res, 20, dstId.getBytes(), 0, dstId.getBytes().length);
		 return res;
	}
}
