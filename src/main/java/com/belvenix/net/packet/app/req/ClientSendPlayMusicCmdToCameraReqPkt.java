/*
 * Play-music command for a camera: after the base decode, index 2 gives the camera id and index 3
 * the musicID as an int, and encode appends both in that order so decode finds them again.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;

public class ClientSendPlayMusicCmdToCameraReqPkt extends ClientAbstractRequestPkt {

	public String cameraID; 
	public int musicID;

	public ClientSendPlayMusicCmdToCameraReqPkt() {
		super(Const.NETVIEW_CLIENTSEND_PLAYMUSICCMD_TOCAMERA_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.cameraID = this.array.getString(2);
		this.musicID = this.array.getInt(3);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();
		this.array.put(this.cameraID).put(this.musicID);
		return this.array.toString().getBytes();
	}
}
