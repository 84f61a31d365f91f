/*
 * A Gson model pairing a device ID and tag with an online flag. The fields are serialized under
 * the short keys "did", "dtag" and "online". Each field is marked @Expose, so it is kept when Gson
 * serializes only exposed fields.
 */
package com.melsatra.iot.common.model.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceLiveInfo {
    @Expose
    @SerializedName(value = "did")
    private String deviceID;

    @Expose
    @SerializedName(value = "dtag")
    private String deviceTag;

    /**
     * A primitive field, so it reads false when the JSON omits "online" or the object is newly
     * built, never null.
     */
    @Expose
    @SerializedName(value = "online")
    private boolean online;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
