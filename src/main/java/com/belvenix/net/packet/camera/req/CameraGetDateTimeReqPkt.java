/*
 * Date-time request with no body fields. Decoding always succeeds without reading the body, while
 * encoding always throws, so this type can only be received.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraGetDateTimeReqPkt extends NetviewAbstractPacket {

	public CameraGetDateTimeReqPkt(){ super(Const.NETVIEW_CAMERAGET_DATETIME_REQPKT); }

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		throw new Exception("unsupported");
	}
}
