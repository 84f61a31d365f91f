package com.melsatra.iot.common.model;

/**
 * The cloud's regions; the ordinal is part of each region's host name.
 */
public enum NVRegion {
    America("us"),
    Europe("eu"),
    Asia("asia");

    private final String name;

    private NVRegion(String name) {
        this.name = name;
    }

    /**
     * Returns "us" for America, where name() would return "America".
     */
    public String getName() {
        return name;
    }
}
