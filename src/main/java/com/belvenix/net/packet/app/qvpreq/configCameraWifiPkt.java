/*
 * Request payload whose index 0 holds a JSON object with ssid and password keys. The same object
 * is reused on every encode call.
 */
package com.belvenix.net.packet.app.qvpreq;

import org.json.JSONObject;

public class configCameraWifiPkt extends ClientBaseReqPacket {
	private JSONObject jo ;
	public String ssid ;
	public String password;
	public  configCameraWifiPkt(){
		jo = new JSONObject();
	}
	
	@Override
	public Object encode() throws Exception{
		jo.put("ssid", ssid);
		jo.put("password", password);
		p.put(0, jo);
		return super.encode();
	}
}
