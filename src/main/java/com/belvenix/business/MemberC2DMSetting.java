/*
 * Adds a registration id, kept under "reg_id", to the member push settings. It is read after the
 * base class parse and written to the object the base class builds, together with a pns_type taken
 * from the inherited type field.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberC2DMSetting extends MemberPNSSetting{
	public static final String KEY_C2DM_REGISTRATIONID = "reg_id";
	private String regId = "";
	
	public MemberC2DMSetting(){
		
	}
	
	public MemberC2DMSetting(String setting){
		fromSetting(setting);
	}
	
	@Override
	public void fromSetting(String setting){
		if (setting!=null){
			super.fromSetting(setting);
			// The id is only read when a JSON object exists; a missing key keeps the previous id,
			// which is empty by default.
			if(joSetting !=  null){
				try{
					regId = joSetting.getString(KEY_C2DM_REGISTRATIONID);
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
			joSetting.put("pns_type", type);
			joSetting.put(KEY_C2DM_REGISTRATIONID, regId);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The text is refreshed after the two puts, so the stored setting text includes pns_type
		// and the registration id.
		setting = joSetting.toString();
		return joSetting;
	}

	public String getRegId() {
		return regId;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}
}
