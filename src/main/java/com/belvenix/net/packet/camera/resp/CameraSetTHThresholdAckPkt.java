/*
 * Temperature and humidity threshold acknowledgement with a 17-byte body: an alert flag byte, then
 * four 4-byte ints for minimum and maximum temperature and minimum and maximum humidity. doDecode
 * returns false.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraSetTHThresholdAckPkt  extends NetviewAbstractPacket {

	/**
	 * Sends the same 17-byte layout under a caller-chosen packet type.
	 */
	public CameraSetTHThresholdAckPkt(int type) {
		super(type);
	}
	
	public CameraSetTHThresholdAckPkt() {
		super(Const.NETVIEW_CAMERASET_TH_THRESHOLD_ACKPKT);
	}

	public boolean alertOn;
	public int  minTemperature;
	public int  maxTemperature;
	public int  minHumidity;
	public int  maxHumidity;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return false;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		// 1 + 4 × 4 = 17 bytes, and the ints sit at offsets 1, 5, 9 and 13 in that order.
		byte[] res= new byte[17];
		if(alertOn)
			res[0]=(byte)1;
		else
			res[0]=(byte)0;
		NetviewType.int2byte(minTemperature, res, 1);
		NetviewType.int2byte(maxTemperature, res, 5);
		NetviewType.int2byte(minHumidity, res, 9);
		NetviewType.int2byte(maxHumidity, res, 13);
		return res;
	}

}
