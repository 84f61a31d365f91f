/*
 * Holds two flag-and-address pairs and maps them to a four-slot JSON array: slots 0 and 2 are the
 * flags, and slots 1 and 3 are the addresses. fromJSONArray reads each slot in its own try block.
 * A missing or mistyped slot leaves only that field unchanged, and the other slots still load.
 * toJSONArray writes the fields back in the same order that fromJSONArray reads them.
 */
package com.belvenix.business.setting;

import org.json.JSONArray;
import org.json.JSONException;

public class EmailSetting {
	public Boolean emailEnable1;
	public String emailAddress1;
	public Boolean emailEnable2;
	public String emailAddress2;
	
	public EmailSetting () {
		
	}
	
	public EmailSetting (JSONArray ja) {
		fromJSONArray(ja);
	}
	
	/**
	 * Returns this, so it can be chained after the no-argument constructor. A null array changes
	 * nothing.
	 */
	public EmailSetting fromJSONArray (JSONArray ja) {
		if (ja != null) {
			try {
				this.emailEnable1 = ja.getBoolean(0);
			} catch (JSONException e1) {
			}
			try {
				this.emailAddress1 = ja.getString(1);
			} catch (JSONException e1) {
			}
			try {
				this.emailEnable2 = ja.getBoolean(2);
			} catch (JSONException e1) {
			}
			try {
				this.emailAddress2 = ja.getString(3);
			} catch (JSONException e1) {
			}
			
		}
		return this;
	}
	
	public JSONArray toJSONArray () {
		JSONArray ja = new JSONArray();
		ja.put(this.emailEnable1)
		.put(this.emailAddress1)
		.put(this.emailEnable2)
		.put(this.emailAddress2);
		return ja;
	}

	public Boolean getEmailEnable1() {
		return emailEnable1;
	}

	public void setEmailEnable1(Boolean emailEnable1) {
		this.emailEnable1 = emailEnable1;
	}

	public String getEmailAddress1() {
		return emailAddress1;
	}

	public void setEmailAddress1(String emailAddress1) {
		this.emailAddress1 = emailAddress1;
	}

	public Boolean getEmailEnable2() {
		return emailEnable2;
	}

	public void setEmailEnable2(Boolean emailEnable2) {
		this.emailEnable2 = emailEnable2;
	}

	public String getEmailAddress2() {
		return emailAddress2;
	}

	public void setEmailAddress2(String emailAddress2) {
		this.emailAddress2 = emailAddress2;
	}
	
	
}
