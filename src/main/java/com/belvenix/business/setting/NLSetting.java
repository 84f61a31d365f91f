/*
 * Holds one NL status code, 0 (off) by default, stored as element 0 of a one-element JSON array.
 * fromJSONArray replaces the code only if that element reads as an int. Otherwise the old value
 * stays and the error is printed.
 */
package com.belvenix.business.setting;

import org.json.JSONArray;
import org.json.JSONException;

public class NLSetting {
	public static final int VALUE_NL_STATUS_OFF = 0, VALUE_NL_STATUS_ON = 1;
	
	private int NLStatus = VALUE_NL_STATUS_OFF;
	
	public NLSetting () {
		
	}
	
	public NLSetting (JSONArray ja) {
		fromJSONArray(ja);
	}
	public NLSetting fromJSONArray (JSONArray ja) {
		if (ja != null) 
			try {
				this.NLStatus = ja.getInt(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return this;
	}
	
	public JSONArray toJSONArray () {
		JSONArray ja = new JSONArray();
		ja.put(this.NLStatus);
		return ja;
	}

	public int getNLStatus() {
		return NLStatus;
	}

	public void setNLStatus(int nLStatus) {
		NLStatus = nLStatus;
	}

	
}
