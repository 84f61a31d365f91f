/*
 * Reads the server's time from the JSON key time; getTime returns null when the reply lacks it.
 */
package com.melsatra.iot.common.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSystemTimeResponse {
    @Expose
    @SerializedName(value = "time")
    private Long time;

    public Long getTime() {
        return time;
    }
}
