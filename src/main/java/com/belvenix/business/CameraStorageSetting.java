/*
 * Holds a camera's storage choice and converts it to and from a JSON object with short keys. The
 * constructors that take a JSONObject or JSON text store it and then call init. init reads the
 * type and, depending on it, either the NVR id or the TF status; anything it cannot read keeps its
 * current value. toJSONObject works the other way, rebuilding the stored object from the current
 * fields.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraStorageSetting{
	public static final String KEY_STORAGE_TYPE = "st_type"; //type : 0.TF, 1.NVR 2.S3
	public static final String KEY_STORAGE_PARAM2 = "st_p2";
	public static final String KEY_STORAGE_NVR_ID = "st_ni";//nvr id
	public static final String KEY_STORAGE_TFSTAT = "st_tfs"; //TF status: 0.unknown 1. TF enabled 2. TF disabled
	
	public static final int VALUE_STORAGE_TYPE_UNKNOWN = -1;
	public static final int VALUE_STORAGE_TYPE_TF = 0;
	public static final int VALUE_STORAGE_TYPE_NVR = 1;
	public static final int VALUE_STORAGE_TYPE_S3 = 2;
	
	public static final int VALUE_STORAGE_TFSTS_UNKNOWN = 0;
	public static final int VALUE_STORAGE_TFSTS_ENABLED = 1;
	public static final int VALUE_STORAGE_TFSTS_DISABLED = 2;
	
	/**
	 * Defaults to TF, so a setting whose type key is missing or unreadable is treated as TF
	 * storage.
	 */
	private int type = VALUE_STORAGE_TYPE_TF;  
	private String NVRID;
	private int tfs = VALUE_STORAGE_TFSTS_UNKNOWN;
	private JSONObject setting;
	
	
	public CameraStorageSetting(){
		
	}
	public CameraStorageSetting(JSONObject jo){
		setSetting(jo);
		init();
	}
	public CameraStorageSetting(String ss){
		// The literal text "null" is handled like a null reference: nothing is parsed, init is not
		// called and the defaults remain.
		if (ss!=null && !ss.equals("null")){
			try{
				setSetting(new JSONObject(ss));
			}catch(JSONException e){
				e.printStackTrace();
			}
			// init runs even when parsing failed; setting is then still null, so init leaves every
			// field at its default.
			init();
		}
	}
	
	public CameraStorageSetting init(){
		if(setting != null){
			try {
				type = setting.getInt(KEY_STORAGE_TYPE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the key that matches the type is read: NVR reads the NVR id, TF reads the TF
			// status, and S3 or any other value reads neither.
			switch (type){
			case VALUE_STORAGE_TYPE_NVR:
				try {
					NVRID = setting.getString(KEY_STORAGE_NVR_ID);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case VALUE_STORAGE_TYPE_TF:
				try {
					tfs = setting.getInt(KEY_STORAGE_TFSTAT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
		return this;
	}
	
	public JSONObject toJSONObject(){
		// Replaces the stored object, so getSetting afterwards returns this new one; all three
		// keys are written whatever the type is.
		setting = new JSONObject();
		try {
			setting.put(KEY_STORAGE_TYPE, type);
			setting.put(KEY_STORAGE_NVR_ID, NVRID);
			setting.put(KEY_STORAGE_TFSTAT, tfs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return setting;
	}
	
	public JSONObject getSetting() {
		return setting;
	}
	public void setSetting(JSONObject setting) {
		this.setting = setting;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getNVRID() {
		return NVRID;
	}
	public void setNVRID(String nVRID) {
		NVRID = nVRID;
	}
	public int getTfs() {
		return tfs;
	}
	public void setTfs(int tfs) {
		this.tfs = tfs;
	}
}
