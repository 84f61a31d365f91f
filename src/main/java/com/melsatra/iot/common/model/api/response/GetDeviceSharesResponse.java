/*
 * A Gson response wrapper holding a list of device share nodes under the JSON key "shares".
 * @Expose keeps the field when Gson is built to serialize only exposed fields.
 */
package com.melsatra.iot.common.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.model.device.DeviceShareNode;

import java.util.List;

public class GetDeviceSharesResponse {
    /**
     * The list stays null when the JSON has no "shares" key, and the getter hands back the stored
     * list itself.
     */
    @Expose
    @SerializedName(value = "shares")
    private List<DeviceShareNode> shareNodes;

    public List<DeviceShareNode> getShareNodes() {
        return shareNodes;
    }

    public void setShareNodes(List<DeviceShareNode> shareNodes) {
        this.shareNodes = shareNodes;
    }
}
