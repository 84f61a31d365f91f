/*
 * Builds the relative REST paths for tokens, devices, units, unit history, shares, regions and
 * server time by putting identifiers into fixed templates. String.format inserts values verbatim,
 * with no URL encoding, and a null argument becomes the text null.
 */
package com.melsatra.iot.client.util;

public class APIPathMaker {
    public static String getToken() {
        return "/token";
    }
    public static String getDevices() {
        return "/devices";
    }
    public static String getDevice(String did) {
        return String.format("/devices/%s", did);
    }
    public static String getUnits(String did) {
        return String.format("/devices/%s/units", did);
    }
    /**
     * Example: getUnit("d1", "t2") returns /devices/d1/units/t2.
     */
    public static String getUnit(String did, String utag) {
        return String.format("/devices/%s/units/%s", did, utag);
    }
    public static String getUnitHistory(String did, String utag) {
        return String.format("/devices/%s/units/%s/history", did, utag);
    }
    public static String getShares(String did) {
        return String.format("/share/%s", did);
    }
    /**
     * Unlike getShares, each id here follows its own path marker, e.g. /share/d/d1/u/u9.
     */
    public static String getShare(String did, String uid) {
        return String.format("/share/d/%s/u/%s", did, uid);
    }
    public static String getDeviceRegion(String did) {
        return String.format("/devices/%s/region", did);
    }
    public static String getDevicesLiveinfo() {
      return "/devices/liveinfo";
    }
    public static String getTime() {
        return "/time";
    }
}
