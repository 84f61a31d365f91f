/*
 * Reads a reply naming a device's region from the JSON key region; getRegion returns null when the
 * key is absent.
 */
package com.melsatra.iot.common.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDeviceRegionNameResponse {
    @Expose
    @SerializedName(value = "region")
    private String region;

    public String getRegion() {
        return region;
    }
}
