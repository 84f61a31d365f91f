/*
 * Holds one signed 16-bit reading and converts it to and from bytes. decode takes two bytes from
 * the buffer. encode builds a four-byte array with offsets 0 and 1 zero and the value at offsets 2
 * and 3.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.utils.CommUtils;

import java.nio.ByteBuffer;

public class CO2Body extends DeviceMessageBody {

    @Expose
    @SerializedName("co2")
    public Short co2;

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 2)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // The value is read in the buffer's byte order; with the default big-endian order, 0x01
        // 0xF4 gives 500.
        co2 = byteBuffer.getShort();
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (co2 == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[4];
        CommUtils.fillShort(rawdata, 2, co2);
        return rawdata;
    }
}
