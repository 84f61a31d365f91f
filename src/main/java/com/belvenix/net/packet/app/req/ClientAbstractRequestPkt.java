/*
 * Reads and writes a request body that is a JSON array with username at element 0 and password at
 * element 1. Each subclass calls these methods first, then reads or appends its own elements from
 * index 2 onward through the shared array.
 */
package com.belvenix.net.packet.app.req;

import com.belvenix.net.packet.NetviewAbstractPacket;
import com.belvenix.net.packet.NetviewPacket;
import org.json.JSONArray;

public abstract class ClientAbstractRequestPkt extends NetviewAbstractPacket {
	public String username;
	public String password;
	
	protected JSONArray array;
	
	public ClientAbstractRequestPkt(int cmdType){
		super(cmdType);
	}
	
	@Override
	protected boolean doDecode(NetviewPacket packet) throws Exception {
		array = new JSONArray(new String(packet.bodyBuf));
		username = array.getString(0);
		password = array.getString(1);
		return true;
	}

	@Override
	protected byte[] doEncode() throws Exception {
		array = new JSONArray();
		array.put(username);
		array.put(password);
		// Returns no bytes. Subclasses call this only to seed array with the credentials, then
		// serialize it themselves.
		return null;
	}
}
