/*
 * Plain holder for a camera found by a local network search; clone copies each field of the search
 * reply into it, storing the reply's key as token.
 */
package com.belvenix.business;

import com.belvenix.net.packet.app.resp.ClientSearchLocalCameraAckPkt;

public class LocalCamera{

	public String id;
	public String rom;
	public String ip;
	public int port;
	public String token;

	public int a;
	public int v;
	public int c;
	
	public void clone(ClientSearchLocalCameraAckPkt o){
		id = o.id;
		rom = o.rom;
		ip = o.ip;
		port = o.port;
		token = o.key;

		a = o.a;
		v = o.v;
		c = o.c;
	}
}
