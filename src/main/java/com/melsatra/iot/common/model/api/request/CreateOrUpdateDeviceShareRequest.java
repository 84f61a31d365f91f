/*
 * Carries the JSON body for creating or changing a device share: one flag sent under the key
 * enable.
 */
package com.melsatra.iot.common.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateOrUpdateDeviceShareRequest {
    @Expose
    @SerializedName(value = "enable")
    private boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
