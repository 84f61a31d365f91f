package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level member settings; the pns and tvm entries are kept as raw strings and parsed by their
 * own classes.
 */
public class MemberSetting {

	/**
	 * Setting keys.
	 * 
	 * @see #setSetting(String)
	 * @see #getSetting()
	 */
	public static final String KEY_PNS = "pns";
	public static final String KEY_TVM = "tvm";
	public static final String KEY_LAST_PASSRECOVER = "lpr";

	/**
	 * setting string
	 */
	private JSONObject joSetting;
	private String setting;

	/**
	 * setting data
	 */
	private String pnsSetting;
	private String tvmSetting;
	private Long lastPasswordRecover = 0L;

	public MemberSetting() {
	}

	public MemberSetting(String setting) {
		// A null string leaves all fields unset and lastPasswordRecover at 0.
		this.setSetting(setting);
	}


	public void setSetting(String setting) {
		if (setting == null)
			return;

		/* Get and pre-process the setting data. */
		try {
			// The raw string is stored before parsing, so it is kept even when it is not valid
			// JSON.
			this.setting = setting;
			JSONObject jo = new JSONObject(setting);
			this.setSetting(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keys that are absent leave the current field values unchanged, so calling this again merges
	 * onto earlier data instead of clearing it.
	 */
	public void setSetting(JSONObject jo) {
		if (jo == null)
			return;

		/* Get and pre-process the setting data. */
		this.joSetting = jo;

		/* Parse the setting data. */
		if (joSetting.has(KEY_PNS))
			try {
				pnsSetting = joSetting.getString(KEY_PNS);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		if (joSetting.has(KEY_TVM))
			try {
				tvmSetting = joSetting.getString(KEY_TVM);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		if (joSetting.has(KEY_LAST_PASSRECOVER))
			try {
				// Read as a long and boxed into a Long.
				lastPasswordRecover = joSetting.getLong(KEY_LAST_PASSRECOVER);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Process the field:setting to a JSONObject.<br>
	 * It works adversely to #setSetting(String)
	 * 
	 * @return setting JSON code
	 * @see #setSetting(String)
	 */
	public JSONObject toJSONObject() {
		/* Pack data to be serialized as the setting data. */
		JSONObject jo = new JSONObject();

		// Null entries are left out of the output, while lastPasswordRecover is always written.
		if (pnsSetting != null)
			try {
				jo.put(KEY_PNS, pnsSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		if (tvmSetting != null)
			try {
				jo.put(KEY_TVM, tvmSetting);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		try {
			jo.put(KEY_LAST_PASSRECOVER, lastPasswordRecover);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		/* Save the setting data. */
		joSetting = jo;
		// Refreshes the cached string and object so that both match the packed data.
		setting = jo.toString();

		return jo;
	}

	public JSONObject getJoSetting() {
		return joSetting;
	}

	public void setJoSetting(JSONObject joSetting) {
		this.joSetting = joSetting;
	}

	public String getPnsSetting() {
		return pnsSetting;
	}

	public void setPnsSetting(String pnsSetting) {
		this.pnsSetting = pnsSetting;
	}

	public String getSetting() {
		return setting;
	}

	public String getTvmSetting() {
		return tvmSetting;
	}

	public void setTvmSetting(String tvmSetting) {
		this.tvmSetting = tvmSetting;
	}

	public Long getLastPasswordRecover() {
		return lastPasswordRecover;
	}

	public void setLastPasswordRecover(Long lastPasswordRecover) {
		this.lastPasswordRecover = lastPasswordRecover;
	}

}
