/*
 * Carries one temperature and humidity reading for a camera and packs it into, or out of, a
 * positional JSON array ordered id, time, temperature, humidity; the parser and the builder must
 * keep that same order.
 */
package com.belvenix.business;

import org.json.JSONArray;
import org.json.JSONException;

public class CameraTHInfo{
	private String cameraID;
	private int temprature = 0;
	private int humidity = 0;
	private long time = 0;
	
	public CameraTHInfo parseFromJSONArray(JSONArray ja){
		// Fields are read in order, so on a missing or mistyped element the earlier fields are
		// already set and the later ones keep their previous values; the object is returned either
		// way.
		try {
			cameraID = ja.getString(0);
			time = ja.getLong(1);
			temprature = ja.getInt(2);
			humidity = ja.getInt(3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	
	public JSONArray toJSONArray(){
		JSONArray ja = new JSONArray();
		ja.put(cameraID).put(time).put(temprature).put(humidity);
		return ja;
	}

	public int getTemprature() {
		return temprature;
	}

	public void setTemprature(int temprature) {
		this.temprature = temprature;
	}

	public int getHumidity() {
		return humidity;
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}

	public String getCameraID() {
		return cameraID;
	}

	public void setCameraID(String cameraID) {
		this.cameraID = cameraID;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
