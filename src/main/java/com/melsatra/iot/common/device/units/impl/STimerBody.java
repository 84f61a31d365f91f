/*
 * Holds a one-shot timer made of one unsigned 16-bit trigger followed by a nested device unit.
 * decode reads the two trigger bytes and passes the rest of the buffer to a new DeviceMessageUnit.
 * encode encodes the nested unit and places it after two zero bytes and the trigger.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.common.device.units.DeviceMessageUnit;
import com.melsatra.iot.utils.CommUtils;

import java.nio.ByteBuffer;

/**
 * 单次定时器
 * ONE SHOT TIMER UNIT
 */
public class STimerBody extends DeviceMessageBody {

    public static final int SIZE_TRIGGER = 2;

    /**
     * unsigned short
     */
    @Expose
    @SerializedName("tr")
    public Integer trigger;

    @Expose
    @SerializedName("au")
    public DeviceMessageUnit actionUnit;

    public STimerBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        // The length check runs before any read, so a short buffer leaves trigger and actionUnit
        // unchanged.
        if (byteBuffer.remaining() < SIZE_TRIGGER + 2) { // should be at least trigger (2) + 2 (unit header)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        }
        byte[] tmp = new byte[2];
        byteBuffer.get(tmp);
        this.trigger = new Integer(CommUtils.parseUnsignedShort(tmp, 0));
        this.actionUnit = (new DeviceMessageUnit()).decode(byteBuffer);
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (this.trigger == null || this.actionUnit == null) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }
        byte[] action = this.actionUnit.encode();
        // A null result from the nested unit becomes an encode failure for this body.
        if (action == null) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }
        // With a 3-byte action the array is 2 + 3 + 2 = 7 bytes. Offsets 0 and 1 are zero, 2 and 3
        // hold the trigger, and 4 to 6 hold the action.
        byte[] rawdata = new byte[SIZE_TRIGGER + action.length + 2]; // 2,3:trigger 4 .. :unit
        CommUtils.fillUnsignedShort(rawdata, 2, this.trigger);
        System.arraycopy(action, 0, rawdata, SIZE_TRIGGER + 2, action.length);
        return rawdata;
    }

}
