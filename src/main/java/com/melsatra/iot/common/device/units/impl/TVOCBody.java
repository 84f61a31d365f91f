/*
 * Holds one unsigned 8-bit value and converts it to and from bytes. decode reads a single byte.
 * encode returns three bytes with the value last and the first two left zero.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;

import java.nio.ByteBuffer;

public class TVOCBody extends DeviceMessageBody {

    @Expose
    @SerializedName("va")
    public Integer value;

    public TVOCBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 1)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // Masking makes the byte unsigned, so 0x96 gives 150 rather than -106.
        this.value = byteBuffer.get() & 0xFF;
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (this.value == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[3];
        // byteValue keeps only the low eight bits, the same as masking with 0xFF; 260 becomes 4.
        rawdata[2] = this.value.byteValue();
        return rawdata;
    }

}
