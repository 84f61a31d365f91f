/*
 * Allocation message whose body is a six-element JSON array: sid, source id, destination id,
 * source ip, destination ip, then task type. doDecode and doEncode use this same order.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class TSTCPTraAllocPkt extends NetviewAbstractPacket {

	public int sid;
	public String srcId, dstId, srcIp, dstIp;
	public int taskType;
	
	public TSTCPTraAllocPkt() {
		super(Const.NETVIEW_TCPTRA_ALLOC_PKT);
	}
	
	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {	

		// Indexes 0 and 5 must be integers and 1-4 strings, otherwise the get calls throw.
		JSONArray array = new JSONArray(new String(pkt.bodyBuf));
		
		sid 	 = array.getInt(0);
		srcId 	 = array.getString(1);
		dstId 	 = array.getString(2);
		srcIp 	 = array.getString(3);
		dstIp 	 = array.getString(4);
		taskType = array.getInt(5);
		
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {

		JSONArray array = new JSONArray();
		
		array.put(sid).put(srcId).put(dstId)
			.put(srcIp).put(dstIp)
			.put(taskType);
		
		return array.toString().getBytes();
	}

}
