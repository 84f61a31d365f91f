/*
 * Holds two per-camera switches, alert and audio, and converts them to and from JSON.
 * fromSetting(String) keeps the raw text and delegates to fromSetting(JSONObject), which caches
 * the object and copies the switches. toJSONObject rebuilds both cached forms from the switches.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraLocalSetting {
    private JSONObject joSetting;
    private String setting;

    public static final String KEY_ALERTON = "alert_on";
    /**
     * These defaults remain when a key is absent: alerts off, audio on.
     */
    private boolean alertOn = false;

    public static final String KEY_AUDIOON = "audio_on";
    private boolean audioOn = true;

    public CameraLocalSetting(){
    }

    public CameraLocalSetting(String data){
        fromSetting(data);
    }

    public void fromSetting(String data){
        if(data!=null){
            // The raw text is kept even if parsing then fails. In that case setting holds text
            // that is not valid JSON while the switches stay unchanged.
            setting = data;

            try {
                JSONObject jo = new JSONObject(data);
                fromSetting(jo);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Called directly, this updates joSetting but not setting. Each key is read only if present,
     * so {"audio_on":false} turns audio off and leaves alertOn as it was.
     */
    public void fromSetting(JSONObject data) {
        if(data!=null) {
            joSetting = data;

            if(data.has(CameraLocalSetting.KEY_ALERTON)){
                try {alertOn = data.getBoolean(CameraLocalSetting.KEY_ALERTON);} catch (JSONException jsonException) {jsonException.printStackTrace();}
            }

            if(data.has(CameraLocalSetting.KEY_AUDIOON)){
                try {audioOn = data.getBoolean(CameraLocalSetting.KEY_AUDIOON);} catch (JSONException jsonException) {jsonException.printStackTrace();}
            }
        }
    }

    /**
     * Both keys are always written, so the result is complete even if the earlier input lacked
     * one.
     */
    public JSONObject toJSONObject(){
        JSONObject settingJSON = new JSONObject();

        try {
            settingJSON.put(KEY_ALERTON,alertOn);
            settingJSON.put(KEY_AUDIOON, audioOn);
        } catch (JSONException jsonException) {jsonException.printStackTrace();}

        joSetting = settingJSON;
        setting = settingJSON.toString();
        return settingJSON;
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

    public boolean isAlertOn() {
        return alertOn;
    }

    public void setAlertOn(boolean alertOn) {
        this.alertOn = alertOn;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public void setAudioOn(boolean audioOn) {
        this.audioOn = audioOn;
    }

}
