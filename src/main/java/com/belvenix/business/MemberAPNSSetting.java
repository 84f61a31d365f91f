/*
 * Adds a device token to the member push settings. fromSetting reads the token after the base
 * class parse, and toJSONObject adds it, with a fixed pns_type value, to the object the base class
 * has just built.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberAPNSSetting extends MemberPNSSetting{
	public static final String KEY_APNS_DEVICETOKEN = "apns_dtoken";
	private String deviceToken = "";
	
	public MemberAPNSSetting(){
		
	}
	
	public MemberAPNSSetting(String setting){
		fromSetting(setting);
	}
	
	@Override
	public void fromSetting(String setting){
		if (setting!=null){
			super.fromSetting(setting);
			// The token is read only when a JSON object is available; a missing key keeps the
			// previous token, which is empty by default.
			if(joSetting !=  null){
				try{
					deviceToken = joSetting.getString(KEY_APNS_DEVICETOKEN);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public JSONObject toJSONObject(){
		super.toJSONObject();
		try{
			joSetting.put("pns_type", "apple_1");
			joSetting.put(KEY_APNS_DEVICETOKEN, deviceToken);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The text is rebuilt after the extra keys are added, so the stored setting text includes
		// them.
		setting = joSetting.toString();
		return joSetting;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
}
