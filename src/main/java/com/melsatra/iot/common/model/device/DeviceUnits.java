/*
 * Reads a device's id from did and its UnitObj list from units; each getter returns null when the
 * reply lacks that key.
 */
package com.melsatra.iot.common.model.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class DeviceUnits {
    @Expose
    @SerializedName(value = "did")
    private String deviceID;

    @Expose
    @SerializedName(value = "units")
    private List<UnitObj> units;

    public String getDeviceID() {
        return deviceID;
    }

    public List<UnitObj> getUnits() {
        return units;
    }
}
