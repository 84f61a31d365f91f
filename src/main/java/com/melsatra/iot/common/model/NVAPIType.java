/*
 * Maps each API audience to a one-letter code, "u" or "d". getName gives the code and fromName
 * turns a code back into a constant. UserAPI is the default.
 */
package com.melsatra.iot.common.model;

public enum NVAPIType {
    UserAPI("u"),
    DeviceAPI("d");

    public static final NVAPIType DEFAULT_APITYPE = UserAPI;

    private final String name;

    private NVAPIType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Matching is exact and case-sensitive, so "U" throws IllegalArgumentException, and a null
     * argument throws NullPointerException from the equals call.
     */
    public static NVAPIType fromName(String apiTypeName) {
        for (NVAPIType apiType : NVAPIType.values())
            if (apiTypeName.equals(apiType.getName()))
                return apiType;

        throw new IllegalArgumentException("Cannot create enum from " + apiTypeName + " value!");
    }
}
