/*
 * Exchanges a session number and an id in a fixed 20-byte body: sid is the int at offset 0, and
 * the id fills bytes 4-19.
 */
package com.belvenix.net.packet.nat;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class UDPNATTaskTryPkt extends NetviewAbstractPacket {

	public String id;
	public int sid;


	public UDPNATTaskTryPkt() {
		super(Const.NETVIEW_UDPNAT_TASK_TRYPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		byte[] bytes = pkt.bodyBuf;
		
		// 4-byte sid followed by a 16-byte id
		if (bytes == null || bytes.length != 20)
			return false;

		sid = NetviewType.byte2int(bytes);
		// trim() strips the zero padding, so a 6-character id comes back without its 10 trailing
		// zero bytes.
		id = new String(bytes, 4, bytes.length-4).trim();

		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		byte[] bytes = null;
		
		// Without an id there is no body, whatever sid holds.
		if (id == null)
			return bytes;
		
		bytes = new byte[20];
		NetviewType.int2byte(sid, bytes, 0);
		// Copies id.length() bytes, counting characters, to offset 4.
		NetviewType.memcpy(bytes, 4, id.getBytes(), 0, id.length());
		
		return bytes;
	}
}
