/*
 * Decode-only event with three 4-byte fields: time at offset 0, multiplied by 1000 into a long,
 * and values t and h at offsets 4 and 8. Encoding throws.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraTHDetectReqPkt extends NetviewAbstractPacket {
	
	public CameraTHDetectReqPkt(){ super(Const.NETVIEW_CAMERA_TH_EXDETECTED_REQPKT); }
	public long time;
	public int t, h;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.time = NetviewType.byte2int(pkt.bodyBuf, 0);
		// The scaling is done on the long field, so a large wire value cannot overflow int.
		this.time *= 1000;
		this.t = NetviewType.byte2int( pkt.bodyBuf, 4 );
		this.h = NetviewType.byte2int( pkt.bodyBuf, 8 );
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		throw new Exception("unsupported");
	}
}
