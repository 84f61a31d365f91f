/*
 * Holds one IR status code, 2 (auto) by default, and stores it as element 0 of a one-element JSON
 * array. fromJSONArray replaces the code only when element 0 reads as an int. Otherwise the old
 * value stays and the stack trace is printed.
 */
package com.belvenix.business.setting;

import org.json.JSONArray;
import org.json.JSONException;

public class IRSetting {
	public static final int VALUE_IR_STATUS_OFF = 0, VALUE_IR_STATUS_ON = 1, VALUE_IR_STATUS_AUTO = 2;
	
	private int IRStatus = VALUE_IR_STATUS_AUTO;
	
	public IRSetting () {
		
	}
	
	public IRSetting (JSONArray ja) {
		fromJSONArray(ja);
	}
	public IRSetting fromJSONArray (JSONArray ja) {
		if (ja != null) 
			try {
				this.IRStatus = ja.getInt(0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return this;
	}
	
	public JSONArray toJSONArray () {
		JSONArray ja = new JSONArray();
		ja.put(this.IRStatus);
		return ja;
	}

	public int getIRStatus() {
		return IRStatus;
	}

	/**
	 * Any int is accepted; nothing limits the value to the three constants.
	 */
	public void setIRStatus(int iRStatus) {
		IRStatus = iRStatus;
	}

	
}
