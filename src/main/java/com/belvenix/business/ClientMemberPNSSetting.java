/*
 * Holds a member's push notification preferences (locale, time zone and registration id) as
 * fields, alongside the JSON text and object they came from. fromSetting parses text into the
 * fields, reading each key on its own so that a missing key keeps its current value. toJSONObject
 * rebuilds the object and the text from the fields. The three views only agree right after one of
 * these two calls, because the setters change a single view.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientMemberPNSSetting{
	public static final String KEY_LOCALE = "loc";
	public static final String KEY_TIMEZONE = "tz";
	public static final String KEY_REGID = "id";
	public static final String VALUE_LOCALE_EN = "en";
	public static final String VALUE_LOCALE_CN = "cn";
	public static final String VALUE_TIMEZONE_DEFAULT = "GMT";

	protected String setting;
	protected JSONObject joSetting;
	
	protected String locale = VALUE_LOCALE_EN;
	protected String timezone = VALUE_TIMEZONE_DEFAULT;
	protected String regid = null;
	
	public ClientMemberPNSSetting(){
		
	}
	
	public ClientMemberPNSSetting(String setting){
		fromSetting(setting);
	}
	
	public void fromSetting(String setting){
		if(setting != null){
			JSONObject jo;
			// The raw text is stored before parsing, so it is kept even when it is not valid JSON.
			this.setting = setting;
			try {
				// The JSONObject constructor never yields null, so the test always passes; a parse
				// error jumps to the catch instead and leaves joSetting as it was.
				if((jo = new JSONObject(setting)) != null){
					joSetting = jo;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				regid = joSetting.getString(KEY_REGID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				locale = joSetting.getString(KEY_LOCALE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				timezone = joSetting.getString(KEY_TIMEZONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public JSONObject toJSONObject(){
		JSONObject jo = new JSONObject();
		try{
			jo.put(KEY_LOCALE, locale);
			jo.put(KEY_TIMEZONE, timezone);
			jo.put(KEY_REGID, regid);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The object and its text are both replaced, so getSetting then returns the text of the
		// object just built.
		joSetting = jo;
		setting = joSetting.toString();
		return joSetting;
	}
	
	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public JSONObject getJoSetting() {
		return joSetting;
	}

	public void setJoSetting(JSONObject joSetting) {
		this.joSetting = joSetting;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}
}
