/*
 * Maps a camera entry to and from a positional JSON array ordered id, name, ROM version,
 * storage-setting object.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class NVRCameraNode {
	public String cameraId;
	public String cameraName;
	public String romVersion;
	
	public CameraStorageSetting setting;
	
	/**
	 * Order must match toJSONArray; a missing or mistyped element throws JSONException, leaving
	 * earlier fields already set.
	 */
	public NVRCameraNode parseFromJSONArray(JSONArray ja) throws JSONException {
		cameraId = ja.getString(0);
		cameraName = ja.getString(1);
		romVersion = ja.getString(2);
		setting = new CameraStorageSetting(ja.getJSONObject(3));
		return this;
	}
	
	public JSONArray toJSONArray() {
		JSONArray ja = new JSONArray();
		ja.put(cameraId);
		ja.put(cameraName);
		ja.put(romVersion);
		ja.put(setting.toJSONObject());
		return ja;
	}
}
