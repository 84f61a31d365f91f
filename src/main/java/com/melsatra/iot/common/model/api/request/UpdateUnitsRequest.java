/*
 * Carries the JSON body that writes a device's units: the UnitObj list set here is serialized by
 * Gson under the key units.
 */
package com.melsatra.iot.common.model.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;
import com.melsatra.iot.common.model.device.UnitObj;

public class UpdateUnitsRequest {
    @Expose
    @SerializedName(value = "units")
    private List<UnitObj> units;

    public void setUnits(List<UnitObj> units) {
        this.units = units;
    }
}
