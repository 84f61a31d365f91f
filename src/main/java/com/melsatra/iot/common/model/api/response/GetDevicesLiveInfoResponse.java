/*
 * A Gson response wrapper carrying a list of per-device live information under the JSON key
 * "dlis". @Expose keeps the field when Gson serializes only exposed fields.
 */
package com.melsatra.iot.common.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.model.device.DeviceLiveInfo;

import java.util.List;

public class GetDevicesLiveInfoResponse {
    /**
     * If "dlis" is absent the field stays null, so callers should expect null rather than an empty
     * list.
     */
    @Expose
    @SerializedName(value = "dlis")
    private List<DeviceLiveInfo> deviceLiveInfos;

    public List<DeviceLiveInfo> getDeviceLiveInfos() {
        return deviceLiveInfos;
    }

    public void setDeviceLiveInfos(List<DeviceLiveInfo> deviceLiveInfos) {
        this.deviceLiveInfos = deviceLiveInfos;
    }
}
