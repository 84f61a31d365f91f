/*
 * Builds a bare five-entry JSON array, not a Q/V/P request, whose sensor id defaults to the PTZ
 * sensor id. Repeated encode calls overwrite the same slots in the one array.
 */
package com.belvenix.net.packet.app.qvpreq;

import com.belvenix.business.CameraProtocol200;
import org.json.JSONArray;

public class PTZDataPkt {
	public int sensorid;
	public int  upDown;
	public int upDownDegree;
	public int leftRight ;
	public int leftRightD;

	private JSONArray values;
	
	public PTZDataPkt(){
		sensorid =CameraProtocol200.SENSOR_ID_PTZ;
		values = new JSONArray();
	}
	
	public Object encode() throws Exception{
		values.put(0, sensorid);
		values.put(1, upDown);
		values.put(2, upDownDegree);
		values.put(3, leftRight);
		values.put(4, leftRightD);
		return values;
	}

}
