/*
 * Holds an on flag (false by default) and a sensitivity (-1 by default), mapped to JSON array
 * slots 0 and 1. Each slot is read in its own try block, so a bad flag does not stop the
 * sensitivity from loading. Read failures are ignored without any message.
 */
package com.belvenix.business.setting;

import org.json.JSONArray;
import org.json.JSONException;

public class NoiseSetting {
	private Boolean isOn = false;
	private Integer sensitivity = -1;
	
	public NoiseSetting () {
		
	}
	
	public NoiseSetting (JSONArray noiseSetting) {
		fromJSONArray(noiseSetting);
	}

	public NoiseSetting fromJSONArray (JSONArray ja) {
		if (ja != null) {
			try {
				this.isOn = ja.getBoolean(0);
			} catch (JSONException e1) {
			}
			try {
				this.sensitivity = ja.getInt(1);
			} catch (JSONException e) {
			}
			
		}
		return this;
	}
	
	public JSONArray toJSONArray () {
		JSONArray ja = new JSONArray();
		ja.put(this.isOn).put(this.sensitivity);
		return ja;
	}

	public Boolean getIsOn() {
		return isOn;
	}

	public void setIsOn(Boolean isOn) {
		this.isOn = isOn;
	}

	public int getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(int sensitivity) {
		this.sensitivity = sensitivity;
	}
	

}
