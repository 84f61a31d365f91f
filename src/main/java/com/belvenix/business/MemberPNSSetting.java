package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one member's push-notification preferences, parsed from and packed back into a JSON
 * string.
 */
public class MemberPNSSetting {
	/**
	 * pns type values
	 */
	public static final String PNS_TYPE_WINDOWS_1 = "windows_1";
	public static final String PNS_TYPE_APPLE_1 = "apple_1";
	public static final String PNS_TYPE_GOOGLE_1 = "google_1";
	public static final String PNS_TYPE_GOOGLE_2 = "google_2";
	public static final String PNS_TYPE_UNKNOWN = "unknown";
	/**
	 * pns locale name values
	 */
	public static final String VALUE_LOCALE_CN = "cn";
	public static final String VALUE_LOCALE_EN = "en";
	/**
	 * pns timezone value.
	 */
	public static final String VALUE_TIMEZONE_DEFAULT = "GMT";

	/**
	 * pns setting type.
	 */
	protected String type = PNS_TYPE_UNKNOWN;

	/**
	 * setting string
	 */
	protected JSONObject joSetting;
	protected String setting;

	/**
	 * Setting values and keys.
	 * 
	 * @see #setSetting(String)
	 * @see #getSetting()
	 */
	protected String locale = VALUE_LOCALE_EN;
	protected String timezone = VALUE_TIMEZONE_DEFAULT;
	public static final String KEY_PNS_TYPE = "pns_type";
	public static final String KEY_LOCALE = "pns_locale";
	public static final String KEY_TIMEZONE = "pns_TZ";
	public static final String KEY_ENABLED = "enabled";

	private boolean enabled = true;

	public MemberPNSSetting() {
	}

	public MemberPNSSetting(String setting) {
		// A null or unparsable string leaves every field at its default.
		fromSetting(setting);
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
		// On a parse error the raw string is still kept in setting, but joSetting and the parsed
		// fields stay as they were.
		try {
			JSONObject jo = new JSONObject(setting);
			if (jo == null)
				return;
			joSetting = jo;
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		/* Parse the setting data. */
		try {
			// Each key is read in its own try block, so a missing key keeps only that field's
			// default and the later keys are still read.
			type = joSetting.getString(KEY_PNS_TYPE);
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
		try {
			// If the key is absent, enabled keeps its default of true.
			enabled = joSetting.getBoolean(KEY_ENABLED);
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
		// Only locale, timezone and enabled are packed here; type is not written, so a round trip
		// through this method and fromSetting leaves type at its default.
		try {
			jo.put(KEY_LOCALE, locale);
			jo.put(KEY_TIMEZONE, timezone);
			jo.put(KEY_ENABLED, enabled);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		/* Save the setting data. */
		joSetting = jo;
		// Updates both cached forms, so getSetting and getJoSetting match what was just packed.
		setting = jo.toString();
		return jo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSetting() {
		return setting;
	}

	/**
	 * Stores the string only; it does not parse it into the fields.
	 */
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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
