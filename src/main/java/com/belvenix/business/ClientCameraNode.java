/*
 * Plain record of one camera as the client sees it, converted to and from a 14-element JSON array
 * with fixed positions: index 0 is the id, 4 is a boolean, 5 is an int, and all the others are
 * strings. isOwn and isLocalNode are not part of the array and keep their defaults after parsing.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class ClientCameraNode{
	public String cameraId;
	public String cameraName;
	public String toWho;
	public String fromWho;
	public boolean online;
	public int unread_pn;
	public String romVersion;
	public String appServerAddr;
	public String desKey;
	public String md5sum;
	public String storage_setting;
	public String ownerKey;
	public String shareKey;
	public String tcplanAddr;
	
	public boolean isOwn = false;
	public boolean isLocalNode = false;
	
	/**
	 * A missing or mistyped element throws to the caller, and any fields before it have already
	 * been overwritten.
	 */
	public ClientCameraNode parseFromJSONArray(JSONArray a) throws JSONException {
		cameraId = a.getString(0);
		cameraName = a.getString(1);
		toWho = a.getString(2);
		fromWho = a.getString(3);
		online = a.getBoolean(4);
		unread_pn = a.getInt(5);
		romVersion = a.getString(6);
		appServerAddr = a.getString(7);
		desKey = a.getString(8);
		md5sum = a.getString(9);
		storage_setting = a.getString(10);
		ownerKey = a.getString(11);
		shareKey = a.getString(12);
		tcplanAddr = a.getString(13);
		
		return this;
	}
	
	public JSONArray toJSONArray(){
		JSONArray a = new JSONArray();
		a.put(cameraId)
		 .put(cameraName)
		 .put(toWho)
		 .put(fromWho)
		 .put(online)
		 .put(unread_pn)
		 .put(romVersion)
		 .put(appServerAddr)
		 .put(desKey)
		 .put(md5sum)
		 .put(storage_setting)
		 .put(ownerKey)
		 .put(shareKey)
		 .put(tcplanAddr);
		
		return a;
	}
}
