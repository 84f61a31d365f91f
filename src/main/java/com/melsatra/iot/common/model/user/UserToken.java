/*
 * Reads a token and its expires value from the JSON keys token and expires; the example's key
 * manager keeps one per region name.
 */
package com.melsatra.iot.common.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserToken {
    @Expose
    @SerializedName(value = "token")
    private String token;

    @Expose
    @SerializedName(value = "expires")
    private Long expires;

    public String getToken() {
        return token;
    }

    public Long getExpires() {
        return expires;
    }
}
