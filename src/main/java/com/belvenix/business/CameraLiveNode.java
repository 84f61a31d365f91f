/*
 * Describes a camera's network node (addresses, ports, versions, error count) and maps it to and
 * from a JSON object with short keys. fromJSON fills the fields in place and returns this, and
 * toJSON writes them back out.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraLiveNode {
	public String publicAddr;
	public String privateAddr;
	public String UpNpAddr;
	public int version;
	public int tcpport;
	public int udpport;
	public int tcpuPnpport;
	public boolean isPublic = false;
	public boolean isuPnPEnabled = false;
	public int errCount = 0;
	public String romVersion;
	public String appServerAddr;
	/**
	 * state is not part of the JSON, so it keeps its own value across fromJSON and toJSON.
	 */
	public LiveCameraState state = LiveCameraState.LOGIN;
	public static enum LiveCameraState{LOGIN,GOT_INFO,LOST}

	public CameraLiveNode(){

	}
	
	public CameraLiveNode fromJSON(String data){
		JSONObject jo;
		
		// All reads share one try, so the first missing or mistyped key stops parsing. Fields read
		// before it are updated; the rest keep their previous values.
		try {
			jo = new JSONObject(data);
			publicAddr = jo.getString("puba");
			privateAddr = jo.getString("pria");
			version = jo.getInt("ver");
			tcpport = jo.getInt("tcpp");
			udpport = jo.getInt("udpp");
			tcpuPnpport = jo.getInt("tupnpp");
			isPublic = jo.getBoolean("ispub");
			isuPnPEnabled = jo.getBoolean("isupnp");
			errCount = jo.getInt("errc");
			romVersion = jo.getString("rv");
			appServerAddr = jo.getString("asa");
			UpNpAddr = jo.getString("upnpa");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		return this;
	}
	
	public JSONObject toJSON(){
		JSONObject jo = new JSONObject();
		try {
			jo.put("puba",publicAddr).put("pria",privateAddr)
			.put("ver",version).put("tcpp",tcpport)
			.put("udpp",udpport).put("tupnpp",tcpuPnpport)
			.put("ispub",isPublic).put("isupnp",isuPnPEnabled)
			.put("errc", errCount).put("rv",romVersion)
			.put("asa",appServerAddr).put("upnpa",UpNpAddr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo;
	}
}
