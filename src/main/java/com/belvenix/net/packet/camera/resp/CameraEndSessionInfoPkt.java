/*
 * Reads a session id from an incoming packet's body. The packet is decode-only, since encoding
 * throws.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraEndSessionInfoPkt extends NetviewAbstractPacket {

	public CameraEndSessionInfoPkt() {
		super(Const.NETVIEW_SESSION_UNREGISTER_PKT);
	}

	public int sid;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		// No offset is passed, so the id is read from the start of the body.
		sid = NetviewType.sbyte2int(np.bodyBuf);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// Encoding always fails here, so this class can only be filled by decoding.
		throw new Exception("unsupport");
	}

}
