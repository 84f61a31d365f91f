/*
 * LAN TCP acknowledgement with a fixed 44-byte body: a 4-byte sid, a 16-byte srcId, a 16-byte
 * dstId, a 4-byte IP address at offset 36, then a 2-byte port at 40 and a 2-byte result at 42.
 * Decode and encode share these offsets.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraTCPLanAckPkt extends NetviewAbstractPacket {

	public CameraTCPLanAckPkt() {
		super(Const.NETVIEW_CLIENT_TCPLANACK_PKT);
	}

	/**
	 * Sets every field at once, so the packet is ready to encode.
	 */
	public CameraTCPLanAckPkt(int sid, String srcId, String dstId, String ip,
			int port, int result) {
		super(Const.NETVIEW_CLIENT_TCPLANACK_PKT);

		this.sid = sid;
		this.srcId = srcId;
		this.dstId = dstId;
		this.ip = ip;
		this.port = port;
		this.result = result;
	}

	public int sid;
	public String srcId;
	public String dstId;
	public String ip;
	public int port;
	public int result;

	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		// A body that is not exactly 44 bytes is rejected before any field is read, so no offset
		// below can go past the end.
		if (np.bodyBuf.length != 44)
			return false;
		sid = NetviewType.byte2int(np.bodyBuf);
		// The full 16 bytes become the string, so any padding bytes after a shorter ID stay in
		// srcId and dstId.
		srcId = new String(NetviewType.subarray(np.bodyBuf, 4, 16));
		dstId = new String(NetviewType.subarray(np.bodyBuf, 20, 16));
		ip = NetviewType.ip2string(np.bodyBuf, 36);
		port = NetviewType.sbyte2int(np.bodyBuf, 40);
		result = NetviewType.sbyte2int(np.bodyBuf, 42);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// 4 + 16 + 16 + 4 + 2 + 2 = 44, the same length that doDecode requires.
		byte[] bs = new byte[4 + 16 + 16 + 4 + 2 + 2];
		NetviewType.int2byte(sid, bs, 0);
		// Each ID is copied with its own byte length into a 16-byte slot, so it must fit in 16
		// bytes. A shorter ID leaves zero bytes after it.
		NetviewType.memcpy(bs, 4, srcId.getBytes(), 0, srcId.getBytes().length);
		NetviewType.memcpy(bs, 20, dstId.getBytes(), 0, dstId.getBytes().length);
		NetviewType.ip2byte(NetviewType.string2ip(ip), bs, 36);
		NetviewType.int2sbyte(port, bs, 40);
		NetviewType.int2sbyte(result, bs, 42);
		return bs;
	}

}
