/*
 * Pairs two message units, a trigger and the current unit. decode reads the trigger first and then
 * the current unit from the same buffer, so each unit's decode must consume only its own bytes.
 * encode emits the two units in the same order, trigger first, after a two-byte lead. Both units
 * must be present and must encode to non-empty arrays.
 */
package com.melsatra.iot.common.device.units.impl.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.common.device.units.DeviceMessageUnit;

import java.nio.ByteBuffer;

public class EventBody extends DeviceMessageBody {
    @Expose
    @SerializedName("cunit")
    public DeviceMessageUnit currUnit;

    @Expose
    @SerializedName("trigger")
    public DeviceMessageUnit trigger;

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        // Only four remaining bytes are checked up front; any further length checks rest with
        // DeviceMessageUnit.decode for each unit.
        if (byteBuffer.remaining() < 4) {
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        }
        // The order matters: the trigger comes first on the wire, matching the layout that encode
        // produces.
        trigger = new DeviceMessageUnit().decode(byteBuffer);
        currUnit = new DeviceMessageUnit().decode(byteBuffer);
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (trigger == null || currUnit == null) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }

        byte[] u1 = trigger.encode();
        byte[] u2 = currUnit.encode();
        // A null or empty encoding of either unit fails the whole body rather than producing a
        // short frame.
        if (u1 == null || u1.length <= 0 || u2 == null || u2.length <= 0) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }
        // For example, a 4-byte trigger and a 6-byte current unit give 12 bytes: bytes 0 to 1 stay
        // zero, the trigger fills 2 to 5 and the current unit fills 6 to 11.
        byte[] rawdata = new byte[u1.length + 2 + u2.length];

        System.arraycopy(u1, 0, rawdata, 2, u1.length);
        System.arraycopy(u2, 0, rawdata, u1.length + 2, u2.length);

        return rawdata;
    }
}
