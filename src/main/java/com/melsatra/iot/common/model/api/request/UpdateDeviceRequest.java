/*
 * Carries the JSON body that renames a device; the new name goes out under the key dtag.
 */
package com.melsatra.iot.common.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDeviceRequest {
    @Expose
    @SerializedName(value = "dtag")
    private String deviceName;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
