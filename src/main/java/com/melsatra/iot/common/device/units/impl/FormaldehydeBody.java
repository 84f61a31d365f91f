/*
 * Holds one signed 16-bit value and converts it to and from bytes. decode consumes two bytes from
 * the buffer. encode yields a four-byte array whose last two bytes hold the value and whose first
 * two stay zero.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.utils.CommUtils;

import java.nio.ByteBuffer;

public class FormaldehydeBody extends DeviceMessageBody {

    @Expose
    @SerializedName("va")
    public Short value;

    public FormaldehydeBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 2)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // Read as signed in the buffer's byte order, so under big-endian 0x80 0x00 gives -32768.
        this.value = byteBuffer.getShort();
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        // A null value means nothing was set or decoded; encoding stops here rather than emitting
        // zero.
        if (this.value == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[4];
        CommUtils.fillShort(rawdata, 2, this.value);
        return rawdata;
    }

}
