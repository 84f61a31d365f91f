/*
 * Acknowledgement whose body is the time field turned into bytes by longTo8bytes. doDecode returns
 * false.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraGetDateTimeAckPkt extends NetviewAbstractPacket {

	public CameraGetDateTimeAckPkt() {
		super(Const.NETVIEW_CAMERAGET_DATETIME_ACKPKT);
	}

	public long time;

	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// A long always becomes 8 bytes here, so the body length is fixed at 8; byte order is
		// decided by longTo8bytes.
		return NetviewType.longTo8bytes(time);
	}

}
