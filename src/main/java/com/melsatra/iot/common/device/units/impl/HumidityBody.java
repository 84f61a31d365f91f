/*
 * Holds one signed 16-bit reading and converts it to and from bytes. decode reads two bytes from
 * the buffer. encode returns four bytes with the value at offsets 2 and 3, leaving the first two
 * zero.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.utils.CommUtils;

import java.nio.ByteBuffer;

public class HumidityBody extends DeviceMessageBody {

    @Expose
    @SerializedName("humi")
    public Short humidity;

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 2)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // getShort uses the buffer's byte order; with the default big-endian order, 0x02 0x58
        // gives 600.
        humidity = byteBuffer.getShort();
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (humidity == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[4];
        CommUtils.fillShort(rawdata, 2, humidity);
        return rawdata;
    }
}
