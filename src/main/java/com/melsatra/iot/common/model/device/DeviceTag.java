/*
 * A Gson model holding a device ID and tag under the keys "did" and "dtag". These are the same
 * keys DeviceLiveInfo uses, but here there is no online flag.
 */
package com.melsatra.iot.common.model.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceTag {
    /**
     * Both fields are Strings and stay null when their keys are missing from the JSON.
     */
    @Expose
    @SerializedName(value = "did")
    private String deviceID;

    @Expose
    @SerializedName(value = "dtag")
    private String deviceTag;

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
}
