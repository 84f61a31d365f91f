/*
 * Login acknowledgement with a 12-byte body: a 4-byte seqnum at offset 0, then an 8-byte key at
 * offset 4. Both directions use the same layout.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraLoginAckPkt extends NetviewAbstractPacket {
	public CameraLoginAckPkt() {
		super(Const.NETVIEW_CAMERA_LOGIN_ACKPKT);
	}

	public int seqnum;
	public byte[] key;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		seqnum =  NetviewType.byte2int(np.bodyBuf, 0);
		// Eight key bytes are always copied from offset 4, so the body must hold at least 12
		// bytes.
		key = new byte[8];
		NetviewType.memcpy(key, 0, np.bodyBuf, 4, 8);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// 4 + 8 = 12 bytes. key is copied with its own length at offset 4, so it must be at most 8
		// bytes long.
		byte[] res = new byte[12];
		NetviewType.int2byte(seqnum,res,0);
		NetviewType.memcpy(res, 4, key, 0, key.length);
		return res;
	}

}
