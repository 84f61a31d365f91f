/*
 * Holds one on/off flag and converts it to and from bytes. decode reads a single byte from the
 * buffer. encode returns a three-byte array whose first two bytes stay zero and whose last byte
 * carries the flag.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;

import java.nio.ByteBuffer;

public class AlarmBody extends DeviceMessageBody {

    @Expose
    @SerializedName("on")
    public Boolean on;

    public AlarmBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 1)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // Any nonzero byte counts as on, so 0x05 decodes to true and is encoded back as 0x01.
        this.on = byteBuffer.get() == 0?Boolean.valueOf(false):Boolean.valueOf(true);
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        // A null flag means nothing was decoded or set, so encoding fails instead of sending zero.
        if (this.on == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[3];
        rawdata[2] = (byte) (this.on.booleanValue()?0x01:0x00);
        return rawdata;
    }

}
