/*
 * Carries a single unsigned 16-bit minutes-in-week value. decode reads it from the next two bytes
 * of the buffer. encode writes it into a four-byte array whose first two bytes stay zero. -1 means
 * the value was never set.
 */
package com.melsatra.iot.common.device.units.impl.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.utils.CommUtils;

import java.nio.ByteBuffer;

public class DateTimeBody extends DeviceMessageBody {
    /**
     * The default -1 marks the value as unset; encode refuses any negative value, so it must be
     * decoded or assigned before encoding.
     */
    @Expose
    @SerializedName("mn")
    public int minsInWeek = -1;

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        // A null buffer or fewer than two remaining bytes fails; otherwise exactly two bytes are
        // consumed.
        if (byteBuffer == null || byteBuffer.remaining() < 2) {
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        }
        byte[] tmp = new byte[2];
        byteBuffer.get(tmp);
        minsInWeek = CommUtils.parseUnsignedShort(tmp, 0);
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (minsInWeek < 0) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }

        // Bytes 0 and 1 are left zero and the value goes in bytes 2 and 3.
        byte[] rawdata = new byte[4];
        CommUtils.fillUnsignedShort(rawdata, 2, minsInWeek);
        return rawdata;
    }
}
