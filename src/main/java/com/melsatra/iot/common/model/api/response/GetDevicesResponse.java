/*
 * A Gson response wrapper holding the device node list under the JSON key "devices". @Expose
 * includes it when Gson serializes only exposed fields.
 */
package com.melsatra.iot.common.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.model.device.DeviceNode;

import java.util.List;

public class GetDevicesResponse {
    /**
     * The list remains null when the key is missing from the JSON.
     */
    @Expose
    @SerializedName(value = "devices")
    private List<DeviceNode> deviceNodes;

    public List<DeviceNode> getDeviceNodes() {
        return deviceNodes;
    }

    public void setDeviceNodes(List<DeviceNode> deviceNodes) {
        this.deviceNodes = deviceNodes;
    }
}
