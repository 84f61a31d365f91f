/*
 * Holds application settings (a recovery mail, AWS key ID and secret, bucket name and session
 * duration) and converts them to and from JSON. Input arrives as text or a JSONObject through set,
 * which caches both forms in joSetting and setting and then copies each known key into its field.
 * toJSONObject goes the other way: it rebuilds the JSON from the fields and refreshes both caches.
 * Setters change single fields only, so the cached forms are stale until toJSONObject runs again.
 */
package com.belvenix.business;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSetting {
    /**
     * Cached JSON and text forms of the settings; set(JSONObject) and toJSONObject both replace
     * them together.
     */
    private JSONObject joSetting;
    private String setting;

    public static final String KEY_RECOVER_MAIL = "rmail";
    private String rmail;

    public static final String KEY_AWS_KEY_ID = "aws_id";
    private String awsKeyID;

    public static final String KEY_AWS_KEY_SECRET= "aws_secret";
    private String awsKeySecret;

    public static final String KEY_AWS_MC_BUCKETNAME = "aws_mc_b";
    private String awsMCBucketName;

    public static final String KEY_AWS_SESSION_DURATION = "aws_s_d";
    /**
     * Integer rather than int, so an unset duration stays null and toJSONObject leaves its key
     * out.
     */
    private Integer awsSessionDuration;

    public AppSetting(){

    }

    public AppSetting(String data){
        set(data);
    }

    /**
     * The raw text is stored first, but set(joSetting) then overwrites setting with the parsed
     * object's toString. A successful call therefore leaves the normalized text, for example input
     * whitespace is gone.
     */
    public void set(String data){
        if(data!=null){
            setSetting(data);

            try {
                joSetting = new JSONObject(data);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            set(joSetting);
        }
    }

    /**
     * Each key is read in its own try block, so a missing or mistyped key only prints a stack
     * trace and leaves that one field at its previous value while the others still load. getInt
     * also accepts a numeric string such as "3600".
     */
    public void set(JSONObject settingJSON) {
        if(settingJSON!=null) {
            joSetting = settingJSON;
            setting = settingJSON.toString();
            try {rmail = joSetting.getString(KEY_RECOVER_MAIL);} catch (JSONException jsonException) {jsonException.printStackTrace();}
            try {awsKeyID = joSetting.getString(KEY_AWS_KEY_ID);} catch (JSONException jsonException) {jsonException.printStackTrace();}
            try {awsKeySecret = joSetting.getString(KEY_AWS_KEY_SECRET);} catch (JSONException jsonException) {jsonException.printStackTrace();}
            try {awsMCBucketName = joSetting.getString(KEY_AWS_MC_BUCKETNAME);} catch (JSONException jsonException) {jsonException.printStackTrace();}
            try {awsSessionDuration = joSetting.getInt(KEY_AWS_SESSION_DURATION);} catch (JSONException jsonException) {jsonException.printStackTrace();}
        }
    }

    /**
     * Builds a fresh object from the current fields. With org.json a null value removes the key
     * rather than storing it, so unset fields simply have no key. The result also replaces both
     * cached forms.
     */
    public JSONObject toJSONObject(){
        JSONObject settingJSON = new JSONObject();

        try {settingJSON.put(KEY_RECOVER_MAIL, rmail);} catch (JSONException jsonException) {jsonException.printStackTrace();}
        try {settingJSON.put(KEY_AWS_KEY_ID, awsKeyID);} catch (JSONException jsonException) {jsonException.printStackTrace();}
        try {settingJSON.put(KEY_AWS_KEY_SECRET, awsKeySecret);} catch (JSONException jsonException) {jsonException.printStackTrace();}
        try {settingJSON.put(KEY_AWS_MC_BUCKETNAME, awsMCBucketName);} catch (JSONException jsonException) {jsonException.printStackTrace();}
        try {settingJSON.put(KEY_AWS_SESSION_DURATION, awsSessionDuration);} catch (JSONException jsonException) {jsonException.printStackTrace();}

        joSetting = settingJSON;
        setting = settingJSON.toString();
        return settingJSON;
    }

    public JSONObject getJoSetting() {
        return joSetting;
    }

    public void setJoSetting(JSONObject joSetting) {
        this.joSetting = joSetting;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getRmail() {
        return rmail;
    }

    public void setRmail(String rmail) {
        this.rmail = rmail;
    }

    public String getAwsKeyID() {
        return awsKeyID;
    }

    public void setAwsKeyID(String awsKeyID) {
        this.awsKeyID = awsKeyID;
    }

    public String getAwsKeySecret() {
        return awsKeySecret;
    }

    public void setAwsKeySecret(String awsKeySecret) {
        this.awsKeySecret = awsKeySecret;
    }

    public String getAwsMCBucketName() {
        return awsMCBucketName;
    }

    public void setAwsMCBucketName(String awsMCBucketName) {
        this.awsMCBucketName = awsMCBucketName;
    }

    public Integer getAwsSessionDuration() {
        return awsSessionDuration;
    }

    public void setAwsSessionDuration(Integer awsSessionDuration) {
        this.awsSessionDuration = awsSessionDuration;
    }
}
