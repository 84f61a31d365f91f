/*
 * Holds a camera's settings as a JSON object with up to seven known keys. pns and local are held
 * as strings, and the other five keys as arrays. setSetting parses a JSON string and hands the
 * object to fromJSONObject, which copies each key that is present into its field. toJSONObject
 * does the reverse: it rebuilds a fresh object from the non-null fields. It then also updates
 * joSetting and the setting string, so getSetting only reflects changes made through the setters
 * after toJSONObject has run.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSetting {
	public static final String KEY_PNS = "pns";
	public static final String KEY_LOCAL = "local";
	public static final String KEY_IRSETTING = "ir";
	public static final String KEY_NLSETTING = "nl";
	public static final String KEY_THEXSETTING = "te";
	public static final String KEY_EMAILSETTING = "em";
	public static final String KEY_NOISELSETTING = "noise";
	/**
	 * joSetting is the object most recently passed in or built. setting is its text, set only by
	 * setSetting or toJSONObject.
	 */
	private JSONObject joSetting;
	private String pnsSetting;
	private String localSetting;
	private JSONArray irSetting;
	private JSONArray nlSetting;
	private JSONArray thexSetting;
	private JSONArray emailSetting;
	private JSONArray noiseSetting;
	private String setting;

	public CameraSetting() {
		
	}
	
	public CameraSetting(String set) {
		this.setSetting(set);
	}

	/**
	 * A null input is ignored. The raw string is stored before parsing, so invalid JSON still
	 * replaces setting while leaving the parsed fields unchanged.
	 */
	public void setSetting(String set) {

		if (set != null) {
			this.setting = set;
			try {
				JSONObject jo = new JSONObject(set);
				this.fromJSONObject(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each key is read on its own. An absent key, or one of the wrong type, keeps the field's old
	 * value, so calling this on a filled instance merges the new values in. It returns this so
	 * calls can be chained.
	 */
	public CameraSetting fromJSONObject(JSONObject jo) {

		if (jo != null) {
			this.joSetting = jo;
			if (jo.has(KEY_PNS)) {
				try {
					this.pnsSetting = jo.getString(KEY_PNS);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jo.has(KEY_LOCAL)) {
				try {
					this.localSetting = jo.getString(KEY_LOCAL);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jo.has(KEY_IRSETTING)) {
				try {
					this.irSetting = jo.getJSONArray(KEY_IRSETTING);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jo.has(KEY_NLSETTING)) {
				try {
					this.nlSetting = jo.getJSONArray(KEY_NLSETTING);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jo.has(KEY_THEXSETTING)) {
				try {
					this.thexSetting = jo.getJSONArray(KEY_THEXSETTING);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jo.has(KEY_EMAILSETTING)) {
				try {
					this.emailSetting = jo.getJSONArray(KEY_EMAILSETTING);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jo.has(KEY_NOISELSETTING)) {
				try {
					this.noiseSetting = jo.getJSONArray(KEY_NOISELSETTING);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return this;
	}

	/**
	 * Only non-null fields are written. Example: if only irSetting is set, the result is an object
	 * with just the "ir" key.
	 */
	public JSONObject toJSONObject() {
		JSONObject jo = new JSONObject();
		if (this.pnsSetting != null) {
			try {
				jo.put(KEY_PNS, this.pnsSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (this.localSetting != null) {
			try {
				jo.put(KEY_LOCAL, this.localSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (this.irSetting != null) {
			try {
				jo.put(KEY_IRSETTING, this.irSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (this.nlSetting != null) {
			try {
				jo.put(KEY_NLSETTING, this.nlSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (this.thexSetting != null) {
			try {
				jo.put(KEY_THEXSETTING, this.thexSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (this.emailSetting != null) {
			try {
				jo.put(KEY_EMAILSETTING, this.emailSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if (this.noiseSetting != null) {
			try {
				jo.put(KEY_NOISELSETTING, this.noiseSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Overwrites the cached object and its text, discarding any keys that came from a parsed
		// object but have no matching field.
		this.joSetting = jo;
		this.setting = jo.toString();

		return jo;
	}

	public JSONObject getJoSetting() {
		return joSetting;
	}

	/**
	 * This replaces only the cached object; the individual fields and the setting string stay as
	 * they were.
	 */
	public void setJoSetting(JSONObject joSetting) {
		this.joSetting = joSetting;
	}

	public String getPnsSetting() {
		return pnsSetting;
	}

	public void setPnsSetting(String pnsSetting) {
		this.pnsSetting = pnsSetting;
	}

	public String getLocalSetting() {
		return localSetting;
	}

	public void setLocalSetting(String localSetting) {
		this.localSetting = localSetting;
	}

	public String getSetting() {
		return setting;
	}

	public JSONArray getIrSetting() {
		return irSetting;
	}

	public void setIrSetting(JSONArray irSetting) {
		this.irSetting = irSetting;
	}

	public JSONArray getNlSetting() {
		return nlSetting;
	}

	public void setNlSetting(JSONArray nlSetting) {
		this.nlSetting = nlSetting;
	}

	public JSONArray getThexSetting() {
		return thexSetting;
	}

	public void setThexSetting(JSONArray thexSetting) {
		this.thexSetting = thexSetting;
	}

	public JSONArray getEmailSetting() {
		return emailSetting;
	}

	public void setEmailSetting(JSONArray emailSetting) {
		this.emailSetting = emailSetting;
	}
	
	public JSONArray getNoiseSetting() {
		return noiseSetting;
	}

	public void setNoiseSetting(JSONArray noiseSetting) {
		this.noiseSetting = noiseSetting;
	}
}
