/*
 * Holds one unit's value: a tag of the form "type:id", the raw value bytes, and a last-sync
 * number. makeUnitTag builds the tag from two integers. getUnitType and getUnitID split the tag on
 * ":" to recover the two parts as strings.
 */
package com.melsatra.iot.common.model.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnitObj {
    @Expose
    @SerializedName(value = "utag")
    private String unitTag;

    /**
     * The array is stored and returned as-is, so changes made through one reference show through
     * the other.
     */
    @Expose
    @SerializedName(value = "value")
    private byte [] unitValue;

    @Expose
    @SerializedName(value = "ls")
    private long lastSync;

    public String getUnitTag() {
        return unitTag;
    }

    public void setUnitTag(String unitTag) {
        this.unitTag = unitTag;
    }

    public byte [] getUnitValue() {
        return unitValue;
    }

    public void setUnitValue(byte [] unitValue) {
        this.unitValue = unitValue;
    }

    /**
     * For tag "3:7" this returns "3"; a null tag throws NullPointerException.
     */
    public String getUnitType() {
        return unitTag.split(":")[0];
    }

    /**
     * For "3:7" this returns "7"; a tag without a colon throws ArrayIndexOutOfBoundsException.
     */
    public String getUnitID() {
        return unitTag.split(":")[1];
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    /**
     * makeUnitTag(3, 7) gives "3:7", which the two getters above split back into "3" and "7".
     */
    public static String makeUnitTag(int unitType, int unitID) {
        return String.format("%d:%d", unitType, unitID);
    }
}
