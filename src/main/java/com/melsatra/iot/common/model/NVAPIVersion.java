/*
 * Maps API versions to their path-style codes "v1" and "v2". getName gives the code and fromName
 * reverses the mapping. V1 serves as the default version.
 */
package com.melsatra.iot.common.model;

public enum NVAPIVersion {
    V1("v1"),
    V2("v2");

    public static final NVAPIVersion DEFAULT_APIVERSION = V1;

    private final String name;

    private NVAPIVersion(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Codes must match exactly, so "V1" or "1" throws IllegalArgumentException; passing null
     * throws NullPointerException because equals is called on the argument.
     */
    public static NVAPIVersion fromName(String apiVersionName) {
        for (NVAPIVersion apiVersion : NVAPIVersion.values())
            if (apiVersionName.equals(apiVersion.getName()))
                return apiVersion;

        throw new IllegalArgumentException("Cannot create enum from " + apiVersionName + " value!");
    }
}
