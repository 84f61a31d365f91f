/*
 * Camera login to the server whose body is just the 4-byte sid.
 */
package com.belvenix.net.packet.tran;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class TSTCPTraCameraLoginPkt extends NetviewAbstractPacket {

	public int sid;
	
	public TSTCPTraCameraLoginPkt() {
		super(Const.NETVIEW_TRANSERVER_CAMERA_LOGIN_PKT);
	}

	/**
	 * Lets a subclass reuse this 4-byte sid body under another type code.
	 */
	protected TSTCPTraCameraLoginPkt(int type) {
		super(type);
	}

	@Override
	protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// Any length but 4 returns false. A null bodyBuf throws instead.
		if (pkt.bodyBuf.length != 4)
			return false;
		
		sid = NetviewType.byte2int(pkt.bodyBuf);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		return NetviewType.int2byte(this.sid);
	}

}
