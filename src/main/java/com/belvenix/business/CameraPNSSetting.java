/*
 * Holds two switches, on and mobileEnable, and converts them to and from JSON under the keys "on"
 * and "m". Text input goes through fromSetting(String), which caches the text and the parsed
 * object before copying the switches. toJSONObject rebuilds both caches from the switches.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraPNSSetting {
    /**
     * Protected, so subclasses share the cached forms and the on flag.
     */
    protected JSONObject joSetting;
    protected String setting;
    protected boolean on = false;
    public static final String KEY_PNS_ON = "on";

    public static final String KEY_PNS_EMAIL = "e";

    public static final String KEY_PNS_MOBILE = "m";
    private boolean mobileEnable = true;

    public CameraPNSSetting(){
    }

    public CameraPNSSetting(String data){
        fromSetting(data);
    }

    /**
     * The text is cached before parsing. After a parse failure, setting holds the raw text while
     * joSetting and the switches keep their previous values.
     */
    public void fromSetting(String data){
        if(data!=null){
            setting = data;
            try {
                JSONObject jo = new JSONObject(data);
                if(jo!=null){
                    joSetting = jo;
                    fromSetting(jo);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * Unlike the String overload, this does not cache data in joSetting. Each key has its own try,
     * so a missing "on" leaves on unchanged and "m" is still read.
     */
    public void fromSetting(JSONObject data) {
        if(data!=null) {
            try {on = data.getBoolean(CameraPNSSetting.KEY_PNS_ON);} catch (JSONException jsonException) {jsonException.printStackTrace();}
            try {mobileEnable = data.getBoolean(KEY_PNS_MOBILE);} catch (JSONException jsonException) {jsonException.printStackTrace();}
        }
    }

    /**
     * Both keys are always written, and the two cached forms are replaced with this result.
     */
    public JSONObject toJSONObject(){
        JSONObject settingJSON = new JSONObject();

        try {settingJSON.put(CameraPNSSetting.KEY_PNS_ON,on);} catch (JSONException jsonException) {jsonException.printStackTrace();}
        try {settingJSON.put(KEY_PNS_MOBILE,mobileEnable);} catch (JSONException jsonException) {jsonException.printStackTrace();}

        joSetting = settingJSON;
        setting = settingJSON.toString();
        return settingJSON;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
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

    public boolean isMobileEnable() {
        return mobileEnable;
    }

    public void setMobileEnable(boolean mobileEnable) {
        this.mobileEnable = mobileEnable;
    }
}
