/*
 * Holds one unsigned 8-bit mode and converts it to and from bytes. decode reads one byte. encode
 * returns three bytes with the mode in the last position and the first two bytes zero.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;

import java.nio.ByteBuffer;

public class WorkModeBody extends DeviceMessageBody {

    @Expose
    @SerializedName("wmode")
    public Integer workMode;

    public WorkModeBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 1)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // The 0xFF mask keeps the mode in 0 to 255, so byte 0x81 gives 129.
        this.workMode = byteBuffer.get() & 0xFF;
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (this.workMode == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[3];
        // Only the low byte is kept; a mode of 257 would be written as 1.
        rawdata[2] = (byte) (this.workMode & 0xFF);
        return rawdata;
    }

}
