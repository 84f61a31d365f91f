/*
 * Field-less acknowledgement with type NETVIEW_CAMERA_TH_REPORT_ACKPKT. doEncode returns null as
 * the body, and doDecode returns false without reading.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class CameraTHReportAckPkt extends NetviewAbstractPacket {
	
	public CameraTHReportAckPkt() {
		super(Const.NETVIEW_CAMERA_TH_REPORT_ACKPKT);
	}
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}
	@Override
	protected byte[] doEncode() throws Exception {
		return null;
	}
}
