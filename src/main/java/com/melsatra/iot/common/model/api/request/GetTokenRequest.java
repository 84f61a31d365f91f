package com.melsatra.iot.common.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTokenRequest {
    @Expose
    @SerializedName(value = "username")
    private String username;

    @Expose
    @SerializedName(value = "password")
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
