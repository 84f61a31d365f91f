/*
 * Carries a client id, a 4-byte address and a port in a fixed 22-byte body. The id fills bytes
 * 0-15, the address fills bytes 16-19 and the port fills bytes 20-21. doDecode rejects any other
 * length by returning false.
 */
package com.belvenix.net.packet.nat;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraUDPNATTaskAckPkt extends NetviewAbstractPacket {
	
	public String clientId;
	public String ip;
	public int port;

	public CameraUDPNATTaskAckPkt() {
		super(Const.NETVIEW_UDPNAT_TASK_ACKPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		byte[] bytes = pkt.bodyBuf;
		// 16-byte client id, 4-byte ip, port from offset 20
		if (bytes == null || bytes.length != 22)
			return false;

		// Takes all 16 bytes with no trim, so any zero padding stays in clientId.
		clientId = new String(NetviewType.subarray(bytes, 0, 16));

		ip = NetviewType.byte2ipstr(bytes, 16);
		port = NetviewType.sbyte2int(bytes, 20);

		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		byte[] bytes = null;

		// Returns null when ip or clientId is unset. Bytes the id does not reach stay zero, e.g. a
		// 10-byte id leaves bytes 10-15 zero.
		if (ip != null && clientId != null) {
			bytes = new byte[22];
			
			NetviewType.memcpy(bytes, clientId.getBytes(), clientId.getBytes().length);
			NetviewType.ip2byte(NetviewType.string2ip(ip), bytes, 16);
			NetviewType.int2sbyte(port, bytes, 20);

		}

		return bytes;
	}

}
