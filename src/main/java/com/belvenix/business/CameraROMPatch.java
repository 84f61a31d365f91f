/*
 * Holds one camera firmware patch record: from, to, url, md5 and level. It converts the record to
 * and from a positional JSON array and also to a keyed JSON object.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraROMPatch {
	/**
	 * The levels rise from 0 (none) to 3 (critical).
	 */
	public static final int LEVEL_NONE = 0;
	public static final int LEVEL_MINOR = 1;
	public static final int LEVEL_MAJOR = 2;
	public static final int LEVEL_CRITICAL = 3;

	public String from;
	public String to;
	public String url;
	public String md5;
	public int level;

	/**
	 * Reads indexes 0 to 4 in order. A JSONException stops at the failing index and leaves that
	 * field and every later field as they were.
	 */
	public void fromJSONArray(JSONArray ja) {
		try {
			from = ja.getString(0);
			to = ja.getString(1);
			url = ja.getString(2);
			md5 = ja.getString(3);
			level = ja.getInt(4);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public JSONArray toJSONArray() {
		JSONArray ja = new JSONArray();
		return ja.put(from).put(to).put(url).put(md5).put(level);
	}

	public String toJSONArrayStr() {
		return this.toJSONArray().toString();
	}

	/**
	 * Uses the same five values as toJSONArray, but under named keys rather than positions.
	 */
	public JSONObject toJSONObject() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("from", from).put("to", to).put("url", url).put("md5", md5)
					.put("level", level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;

	}

	public String toJSONObjectStr() {
		return this.toJSONObject().toString();
	}
}
