/*
 * Holds an on flag plus minimum and maximum temperature and humidity bounds. The defaults are off,
 * 18 to 30, and 40 to 60. The fields map to a five-slot JSON array in this order: on, min
 * temperature, max temperature, min humidity, max humidity.
 */
package com.belvenix.business.setting;

import org.json.JSONArray;
import org.json.JSONException;

public class THExSetting {
	public static final int DEFAULT_MIN_TEMPERATURE = 18, DEFAULT_MAX_TEMPERATURE = 30, 
			DEFAULT_MIN_HUMIDITY = 40, DEFAULT_MAX_HUMIDITY = 60;
	
	private boolean on = false;
	private int minTemperature = DEFAULT_MIN_TEMPERATURE, maxTemperature = DEFAULT_MAX_TEMPERATURE, 
			minHumidity = DEFAULT_MIN_HUMIDITY, maxHumidity = DEFAULT_MAX_HUMIDITY;
	
	public THExSetting () {
		
	}
	public THExSetting (JSONArray ja) {
		fromJSONArray(ja);
	}
	
	/**
	 * All five reads share one try block, so reading stops at the first bad or missing slot.
	 * Earlier fields take the new values and later fields keep their old ones. For example, [true,
	 * 20] sets on and minTemperature to 20, then fails at slot 2, so maxTemperature stays 30 and
	 * both humidity bounds stay 40 and 60.
	 */
	public THExSetting fromJSONArray (JSONArray ja) {
		if (ja != null) {
			try {
				this.on = ja.getBoolean(0);
				this.minTemperature = ja.getInt(1);
				this.maxTemperature = ja.getInt(2);
				this.minHumidity = ja.getInt(3);
				this.maxHumidity = ja.getInt(4);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return this;
	}
	
	public JSONArray toJSONArray () {
		JSONArray ja = new JSONArray();
		ja.put(this.on)
			.put(this.minTemperature)
			.put(this.maxTemperature)
			.put(this.minHumidity)
			.put(this.maxHumidity);
		return ja;
	}

	public int getMinTemperature() {
		return minTemperature;
	}

	public void setMinTemperature(int minTemperature) {
		this.minTemperature = minTemperature;
	}

	public int getMaxTemperature() {
		return maxTemperature;
	}

	public void setMaxTemperature(int maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public int getMinHumidity() {
		return minHumidity;
	}

	public void setMinHumidity(int minHumidity) {
		this.minHumidity = minHumidity;
	}

	public int getMaxHumidity() {
		return maxHumidity;
	}

	public void setMaxHumidity(int maxHumidity) {
		this.maxHumidity = maxHumidity;
	}

	public boolean isOn() {
		return on;
	}

	public void setOn(boolean on) {
		this.on = on;
	}
	
	
}
