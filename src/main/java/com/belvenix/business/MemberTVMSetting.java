package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a username and password pair, stored as JSON with the keys "user" and "pass".
 */
public class MemberTVMSetting {

	/**
	 * setting string
	 */
	private JSONObject joSetting;
	private String setting;

	/**
	 * username and password.
	 */
	private String username;
	private String password;
	public static final String KEY_USER = "user";
	public static final String KEY_PASS = "pass";

	/**
	 * constructor
	 * 
	 * @param setting
	 */
	public MemberTVMSetting(String setting) {
		// A null string leaves both fields null.
		this.fromSetting(setting);
	}

	/**
	 * Convert the JSON code to the field:setting.<br>
	 * It works adversely to #toJSONObject
	 * 
	 * @param setting
	 *            JSON string
	 * @see #toJSONObject()
	 */
	protected void fromSetting(String setting) {
		// Prerequisite
		if (setting == null)
			return;

		/* Get and pre-process the setting data. */
		this.setting = setting;
		// If parsing fails, the raw string is kept but both fields stay null.
		try {
			JSONObject jo = new JSONObject(setting);
			if (jo == null)
				return;
			this.joSetting = jo;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		/* Parse the setting data. */
		try {
			// Each key is read on its own, so a missing user key does not stop the pass key from
			// being read.
			this.username = joSetting.getString(KEY_USER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			this.password = joSetting.getString(KEY_PASS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Process the field:setting to a JSONObject.<br>
	 * It works adversely to #fromSetting(String)
	 * 
	 * @return setting JSON code
	 * @see #fromSetting(String)
	 */
	protected JSONObject toJSONObject() {
		/* Pack data to be serialized as the setting data. */
		JSONObject jo = new JSONObject();
		try {
			// A null username or password is passed to put as-is; the output then depends on how
			// the JSON library handles null.
			jo.put(KEY_USER, username);
			jo.put(KEY_PASS, password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		/* Save the setting data. */
		joSetting = jo;
		setting = jo.toString();
		return joSetting;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
