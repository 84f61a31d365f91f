/*
 * Carries the JSON body that asks for live info of several devices: their ids, sent under the key
 * dids.
 */
package com.melsatra.iot.common.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GetDevicesLiveInfoRequest {
    @Expose
    @SerializedName(value = "dids")
    private List<String> dids;

    public void setDids(List<String> dids) {
        this.dids = dids;
    }
}
