/*
 * Parses a response object into integers A, V and C and payload P. P arrives as a string of JSON
 * array text, so it is parsed a second time; a missing key throws.
 */
package com.belvenix.net.packet.app.avcres;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClientBaseResPacket {
	public int a;
	public int v;
	public int c;
	protected JSONObject parent;
	protected JSONArray p;
	
	protected void decode(String src) throws  Exception{
		parent =new JSONObject(src);
		a=parent.getInt("A");
		v =parent.getInt("V");	
		c = parent.getInt("C");
		p =new JSONArray(parent.getString("P"));
	}
}
