/*
 * Builds a request with keys Q, V and P. Subclasses fill p by index before calling this encode,
 * which writes into the same object and returns it.
 */
package com.belvenix.net.packet.app.qvpreq;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientBaseReqPacket {
	protected JSONObject obj;
	public int v;
	public int q;
	public JSONArray p;
	
	public ClientBaseReqPacket(){
		obj =new JSONObject();
		p= new JSONArray();
	}
	
	public Object encode() throws Exception{
		obj.put("Q",q);
		obj.put("V",v );
		obj.put("P",p);
		return obj;
	}
}
