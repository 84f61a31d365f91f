/*
 * Static helpers that turn file lists, source/destination pairs and string arrays into JSON arrays
 * and back; FileProtocol uses them for the text payloads of its packets.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class FileJSONArrayUtil{
	public static List<FileNode> getFileList(JSONArray j){
		List<FileNode> list = new ArrayList<FileNode>();
		
		// On a bad element the loop stops and the entries parsed so far are returned, so the list
		// can be shorter than the array but is not null.
		try{
			for(int i=0;i<j.length();i++){
				list.add(new FileNode().parseFromJSONArray(j.getJSONArray(i)));
			}
		}catch(JSONException e){
			e.printStackTrace();
			return list;
		}
		
		return list;
	}
	
	public static JSONArray putFileList(List<FileNode> list){
		JSONArray j = new JSONArray();
		for(int i=0;i<list.size();i++){
			j.put(list.get(i).toJSONArray());
		}
		
		return j;
	}
	
	public static String[] getSrcDst(JSONArray j){
		String[] a = null;
		try {
			// The array is created before reading, so a failed read returns two slots with the
			// unread ones null, rather than null.
			a = new String[2];
			a[0] = j.getString(0);
			a[1] = j.getString(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return a;
	}
	
	public static JSONArray putSrcDst(String src, String dst){
		return new JSONArray().put(src).put(dst);
	}
	
	public static String[] getStringList(JSONArray j){
		String a[] = null;
		try {
			// The same pattern applies here: a failure returns a full-length array whose slots
			// from the failed element onward are null.
			a = new String[j.length()];
			for(int i=0;i<j.length();i++){
				a[i] = j.getString(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return a;
	}
	
	public static JSONArray putStringList(String[] a){
		JSONArray j = new JSONArray();
		for(int i=0;i<a.length;i++){
			j.put(a[i]);
		}
		return j;
	}
}
