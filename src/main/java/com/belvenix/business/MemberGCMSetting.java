/*
 * Same shape as the C2DM variant: the base push settings plus a registration id under "reg_id",
 * parsed after the base class parse and written, with pns_type from the inherited type field,
 * after the base class has built its object.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberGCMSetting extends MemberPNSSetting{
	public static final String KEY_C2DM_REGISTRATIONID = "reg_id";
	private String regId = "";
	
	public MemberGCMSetting(){
		
	}
	
	public MemberGCMSetting(String setting){
		fromSetting(setting);
	}
	
	@Override
	public void fromSetting(String setting){
		if (setting!=null){
			super.fromSetting(setting);
			// If the base parse left no JSON object, the id keeps its previous value, which is
			// empty by default.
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
			// These puts add to the object the base toJSONObject just produced, and the stored
			// text is then rebuilt from it.
			joSetting.put("pns_type", type);
			joSetting.put(KEY_C2DM_REGISTRATIONID, regId);
		}catch(JSONException e){
			e.printStackTrace();
		}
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
