/*
 * Stand-in for the Weibo SDK's client, a social service that can't be had here: it only keeps
 * the access token in memory.
 */
package com.weibo.net;

public class Weibo {

    private static Weibo instance;

    private String accessToken;

    public static synchronized Weibo getInstance() {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
