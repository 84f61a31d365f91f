/*
 * Reads an owner key and a share key from elements 0 and 1 of a JSON array body. Encoding builds
 * no body.
 */
package com.belvenix.net.packet.camera.req;

import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public class CameraUpdateAuthInfoReqPkt extends NetviewAbstractPacket {
	
	public CameraUpdateAuthInfoReqPkt(){ super(Const.NETVIEW_CAMERA_UPDATE_AUTHINFO_REQPKT); }
	
	public String ownerKey;
	public String shareKey;
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// A body that is not a JSON array, or has fewer than two elements, makes the org.json
		// calls throw, so decoding fails by exception.
		JSONArray ja = new JSONArray( new String(pkt.bodyBuf) );
		this.ownerKey = ja.getString(0);
		this.shareKey = ja.getString(1);
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		return null;
	}
}
