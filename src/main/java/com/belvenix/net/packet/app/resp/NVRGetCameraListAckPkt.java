/*
 * Converts an NVR camera list to and from a JSON array body in which each element is itself a JSON
 * array describing one camera. Decoding parses each inner array into an NVRCameraNode and builds a
 * fresh cameraList. Encoding turns each node back into an array, in list order.
 */
package com.belvenix.net.packet.app.resp;

import com.belvenix.business.NVRCameraNode;
import com.belvenix.net.Const;
import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class NVRGetCameraListAckPkt extends NetviewAbstractPacket {
	
	public NVRGetCameraListAckPkt(int type) {
		super(type);
	}
	public NVRGetCameraListAckPkt(){ super(Const.NETVIEW_NVRGET_CAMERALIST_ACKPKT); }
	
	public List<NVRCameraNode> cameraList;
	
	@Override protected boolean doDecode(NetviewPacket pkt) throws Exception {
		// The whole body is parsed as one JSON array. An element that is not an array makes
		// getJSONArray throw, so a malformed body fails by exception rather than by returning
		// false.
		JSONArray array = new JSONArray(new String(pkt.bodyBuf));
		cameraList = new ArrayList<NVRCameraNode>();
		for( int i=0; i<array.length(); i++ ) {
			JSONArray nodeArray = array.getJSONArray(i);
			NVRCameraNode node = new NVRCameraNode().parseFromJSONArray(nodeArray);
			cameraList.add(node);
		}
		return true;
	}
	@Override protected byte[] doEncode() throws Exception {
		JSONArray res = new JSONArray();
		// cameraList must already be set before encoding.
		for( NVRCameraNode node : cameraList ) {
			res.put(node.toJSONArray());
		}
		return res.toString().getBytes();
	}
}
