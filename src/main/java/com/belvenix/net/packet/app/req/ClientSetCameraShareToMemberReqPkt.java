/*
 * Sets the members a camera is shared with: index 2 holds the camera id and index 3 a nested array
 * whose elements are each an array describing one CameraShareToMemberItem.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.business.CameraShareToMemberItem;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ClientSetCameraShareToMemberReqPkt extends ClientAbstractRequestPkt {

	public String cameraID;
	public List<CameraShareToMemberItem> shares;

	public ClientSetCameraShareToMemberReqPkt() {
		super(Const.NETVIEW_CLIENT_SET_CAMERASHARELIST_REQPKT);
	}

	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		super.doDecode(packet);
		this.cameraID = this.array.getString(2);
		// Each decode replaces any earlier list, and an empty nested array yields an empty list.
		this.shares = new ArrayList<CameraShareToMemberItem>();
		
		JSONArray ja = this.array.getJSONArray(3);
		
		for(int i = 0; i < ja.length(); ++i) {
			this.shares.add(new CameraShareToMemberItem().fromJSONArray(ja.getJSONArray(i)));
		}
		
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		super.doEncode();

		JSONArray ja = new JSONArray();
		
		// shares must be set before encoding, since a null list throws NullPointerException at
		// size().
		for(int i = 0; i < this.shares.size(); ++i) {
			ja.put(this.shares.get(i).toJSONArray());
		}
		
		this.array.put(this.cameraID).put(ja);
		return this.array.toString().getBytes();
	}

}
