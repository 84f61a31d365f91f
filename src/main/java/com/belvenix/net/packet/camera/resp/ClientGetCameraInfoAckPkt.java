/*
 * Camera info acknowledgement that leaves the body format to CameraInfo. Decode builds a
 * CameraInfo from the bytes, and encode asks cameraInfo for its bytes.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.business.CameraInfo;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;

public class ClientGetCameraInfoAckPkt extends NetviewAbstractPacket {
	public ClientGetCameraInfoAckPkt() {
		super(Const.NETVIEW_CLIENT_GET_CAMERA_INFO_ACKPKT);
	}
	
	public CameraInfo cameraInfo;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		cameraInfo = new CameraInfo().doDecode(np.bodyBuf);
		return true;
	}

	/**
	 * Wraps a default CameraInfo and encodes it, discarding the bytes, to exercise doEncode on its
	 * own.
	 */
	public static void main(String[] args) throws Exception {
		ClientGetCameraInfoAckPkt c = new ClientGetCameraInfoAckPkt();
		c.cameraInfo=new CameraInfo();
		c.doEncode();
	}
	
	@Override
	protected byte[] doEncode() throws Exception {
		// cameraInfo must be set before encoding, or this throws NullPointerException.
		return cameraInfo.doEncode();
	}
}
