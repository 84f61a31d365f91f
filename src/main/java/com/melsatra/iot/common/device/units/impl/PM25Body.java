/*
 * Holds one signed 16-bit reading and converts it to and from bytes. decode reads two bytes from
 * the buffer. encode returns a four-byte array with zeros at offsets 0 and 1 and the value at
 * offsets 2 and 3.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.utils.CommUtils;

import java.nio.ByteBuffer;

public class PM25Body extends DeviceMessageBody {

    @Expose
    @SerializedName("pm25")
    public Short pm25;

    public PM25Body() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 2)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // Read in the buffer's byte order; with the default big-endian order, 0x00 0x23 gives 35.
        pm25 = byteBuffer.getShort();
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (pm25 == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[4];
        CommUtils.fillShort(rawdata, 2, pm25);
        return rawdata;
    }

}
