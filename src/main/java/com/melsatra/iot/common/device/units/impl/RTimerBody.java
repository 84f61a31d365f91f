/*
 * Holds a repeating timer made of seven unsigned 16-bit trigger values followed by a nested device
 * unit. decode reads the seven triggers, then hands the rest of the buffer to a fresh
 * DeviceMessageUnit. encode pads the trigger list, encodes the nested unit, and lays out two zero
 * bytes, the triggers, then the unit's bytes.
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
import java.util.ArrayList;
import java.util.List;

/**
 * 循环定时器
 * Repetitive Timer UNIT
 */
public class RTimerBody extends DeviceMessageBody {
	
	public static final int SIZE_TRIGGERS = 7;

    /**
     * unsigned short per trigger
     */
    @Expose
    @SerializedName("ts")
    public List<Integer> triggers;

    @Expose
    @SerializedName("au")
    public DeviceMessageUnit actionUnit;

    public RTimerBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        // Checking before any read means a short buffer throws while triggers and actionUnit still
        // hold their old values.
        if (byteBuffer.remaining() < SIZE_TRIGGERS * 2 + 2) { // should be at least 7(trigger) * 2 + 2 (unit header)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        }
        this.triggers = new ArrayList<Integer>();
        byte[] tmp = new byte[2];
        for (int i = 0; i < 7; ++i) {
            byteBuffer.get(tmp);
            this.triggers.add(new Integer(CommUtils.parseUnsignedShort(tmp, 0)));
        }
        // The nested unit decodes from the buffer position just past the 14 trigger bytes.
        this.actionUnit = (new DeviceMessageUnit()).decode(byteBuffer);
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (this.triggers == null || this.actionUnit == null) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }
        // Padding changes the caller's list in place: a list of two triggers grows to seven with
        // five zeros appended. Entries past the seventh are never written.
        while (this.triggers.size() < SIZE_TRIGGERS) {
            this.triggers.add(new Integer(0));
        }
        byte[] action = this.actionUnit.encode();
        if (action == null) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }
        // With a 3-byte action the array is 14 + 3 + 2 = 19 bytes.
        byte[] rawdata = new byte[SIZE_TRIGGERS * 2 + action.length + 2]; // 2 .. 15:triggers 16 .. :unit
        for (int i = 0; i < SIZE_TRIGGERS; ++i) {
            CommUtils.fillUnsignedShort(rawdata, i * 2 + 2, this.triggers.get(i));
        }
        System.arraycopy(action, 0, rawdata, SIZE_TRIGGERS * 2 + 2, action.length);
        return rawdata;
    }

}
