/*
 * Camera login request laid out as a 4-byte version, a 16-byte id field and a trailing md5sum byte
 * array starting at offset 20.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import com.belvenix.util.common.NetviewType;

public class CameraLoginReqPkt extends NetviewAbstractPacket {
	
	public CameraLoginReqPkt(){ super(Const.NETVIEW_CAMERA_LOGIN_REQPKT); }
	/**
	 * The version stored here is kept on the object but is not what doEncode writes.
	 */
	public CameraLoginReqPkt(int version, String id, byte[] md5sum) {
		super(Const.NETVIEW_CAMERA_LOGIN_REQPKT);
		
		this.version = version;
		this.id = id;
		this.md5sum = md5sum;
	}
	
	public int version;
	public String id;
	public byte[] md5sum;

	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		this.version    = NetviewType.byte2int(pkt.bodyBuf);
		// The id is the 16 bytes after the version field, including any zero padding.
		this.id          = new String(NetviewType.subarray(pkt.bodyBuf, 4, 16));
		this.md5sum     = NetviewType.subarray(pkt.bodyBuf, 20, pkt.head.getHeadSize()-4-16);
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		// The buffer holds 20 bytes of fixed fields plus the whole md5sum. An id shorter than 16
		// bytes leaves zero padding before offset 20.
		byte[] res = new byte[20+this.md5sum.length];
		// the protocol version is always sent as 1
		NetviewType.int2byte (1, res, 0);
		NetviewType.memcpy(res, 4 , this.id         .getBytes(),            0, this.id         .getBytes().length);
		NetviewType.memcpy(res, 20, this.md5sum     ,            0, this.md5sum     .length );
		return res;
	}
}
