/*
 * Noise configuration body: byte 0 is the on/off flag and a two-byte field at offset 1 holds
 * sensitivity. Decode and encode use the same layout.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraNoiseConfigPkt extends NetviewAbstractPacket {

	public CameraNoiseConfigPkt() {
		super(Const.NETVIEW_CAMERA_GET_NOISE_CONFIG_ACKPKT);
	}

	public boolean isOn;
	public int sensitivity;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		// Any nonzero byte counts as on, while encode writes only 1 or 0.
		isOn = (np.bodyBuf[0]!=0);
		sensitivity = NetviewType.sbyte2int(np.bodyBuf,1);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// One flag byte plus two bytes for sensitivity makes 3.
		byte[] res = new byte[3];
		res[0]=(byte) (isOn ? 1 : 0);
		NetviewType.int2sbyte(sensitivity, res, 1);
		return res;
	}

}
