/*
 * Holds one unsigned 8-bit status and converts it to and from bytes. decode reads one byte. encode
 * returns three bytes with the status last and the first two bytes left zero.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;

import java.nio.ByteBuffer;

public class IndicatorBody extends DeviceMessageBody {

    @Expose
    @SerializedName("status")
    public Integer status;

    public IndicatorBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 1)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // The 0xFF mask keeps the status in 0 to 255, so byte 0xFF yields 255, not -1.
        this.status = byteBuffer.get() & 0xFF;
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (this.status == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[3];
        // Values above 255 lose their upper bits here; 256 would be written as 0.
        rawdata[2] = (byte) (this.status & 0xFF);
        return rawdata;
    }

}
