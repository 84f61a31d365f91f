/*
 * Holds one unsigned 8-bit value and converts it to and from bytes. decode reads a single byte.
 * encode returns a three-byte array with the value in its last byte and the first two bytes left
 * zero.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;

import java.nio.ByteBuffer;

/**
 * 电量
 * device report battery body
 */
public class BatteryBody extends DeviceMessageBody {

    @Expose
    @SerializedName("battery")
    public Integer battery;

    public BatteryBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 1)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // Masking with 0xFF reads the byte as 0 to 255, so 0xC8 gives 200 rather than -56.
        this.battery = byteBuffer.get() & 0xFF;
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (this.battery == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[3];
        // Only the low eight bits are written, so 300 would be sent as 44.
        rawdata[2] = (byte) (this.battery & 0xFF);
        return rawdata;
    }

}
