/*
 * Describes one file or directory entry (name, directory flag, size and modification time) and
 * packs it into a four-element JSON array in that order.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class FileNode {
	public String name = new String();
	public boolean isDir;
	public long size;
	public long modified;
	
	public FileNode(){}
	public FileNode(String n, boolean ib, long sz, long mod){
		name = n;
		isDir = ib;
		size = sz;
		modified = mod;
	}
	
	public FileNode parseFromJSONArray(JSONArray j){
		try {
			name = j.getString(0);
			isDir = j.getBoolean(1);
			size = j.getLong(2);
			modified = j.getLong(3);
		} catch (JSONException e) {
			// On bad input a fresh empty node is returned instead of this one, which may already
			// hold some of the parsed fields.
			e.printStackTrace();
			return new FileNode();
		}
		return this;
	}
	
	public JSONArray toJSONArray(){
		JSONArray j = new JSONArray();
		j.put(name).put(isDir).put(size).put(modified);
		return j;
	}
}
