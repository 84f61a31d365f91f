/*
 * Reads one share of a device: the user id from uid and the enable flag, which stays false when
 * the key is absent.
 */
package com.melsatra.iot.common.model.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceShareNode {
    @Expose
    @SerializedName(value = "uid")
    private Long userID;

    @Expose
    @SerializedName(value = "enable")
    private boolean enable;

    public Long getUserID() {
        return userID;
    }

    public boolean getEnable() {
        return enable;
    }
}
