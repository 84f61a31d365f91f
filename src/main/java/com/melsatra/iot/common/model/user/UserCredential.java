/*
 * Holds a user name and password that Gson writes and reads under the keys username and password.
 * GetTokenRequest adds no fields, so a log-in body carries just these two keys.
 */
package com.melsatra.iot.common.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserCredential {
    @Expose
    @SerializedName(value = "username")
    private String username;

    @Expose
    @SerializedName(value = "password")
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
