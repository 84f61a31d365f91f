/*
 * Acknowledgement whose body is JSON array text of play, songIndex and repeatTimes in that order.
 * For example, 1, 3 and 2 give "[1,3,2]". Decode returns true without reading the body.
 */
package com.belvenix.net.packet.camera.resp;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class CameraPlayMusicAckPkt extends NetviewAbstractPacket {
	
	public CameraPlayMusicAckPkt() {
		super(Const.NETVIEW_CAMERA_PLAYMUSIC_ACKPKT);
	}

	public int play;
	public int songIndex;
	public int repeatTimes;
	
	@Override
	protected boolean doDecode(NetviewPacket np) throws Exception {
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		JSONArray ja = new JSONArray();
		ja.put(play)
			.put(songIndex)
			.put(repeatTimes);
		return ja.toString().getBytes();
	}
	

}
