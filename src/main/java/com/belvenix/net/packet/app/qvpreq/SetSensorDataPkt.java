/*
 * Builds a bare two-entry JSON array of sensor id then status, without the Q/V/P request wrapper.
 */
package com.belvenix.net.packet.app.qvpreq;

import org.json.JSONArray;

public class SetSensorDataPkt {
	public int sensorid;
	public int status ;
	
	private JSONArray values;
	
	public SetSensorDataPkt(){
		values = new JSONArray();
	}
	
	public Object encode() throws Exception{
		values.put(0, sensorid);
		values.put(1, status);
		return values;
	}
}
