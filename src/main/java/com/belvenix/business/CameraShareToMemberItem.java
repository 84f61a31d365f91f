/*
 * Holds one camera-share entry (member id, member name and enable flag) and converts it to and
 * from a three-element JSON array.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class CameraShareToMemberItem {
	public Long memberID;
	public String member_name;
	public boolean enable;

	/**
	 * Each index has its own try, so a bad element leaves only its own field unchanged and the
	 * later ones are still read.
	 */
	public CameraShareToMemberItem fromJSONArray(JSONArray ja) {
		try {
			memberID = ja.getLong(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			member_name = ja.getString(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			enable = ja.getBoolean(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Writes the values in the same 0, 1, 2 order that fromJSONArray reads.
	 */
	public JSONArray toJSONArray() {
		JSONArray ja = new JSONArray();

		ja.put(memberID).put(member_name).put(enable);

		return ja;
	}
}
