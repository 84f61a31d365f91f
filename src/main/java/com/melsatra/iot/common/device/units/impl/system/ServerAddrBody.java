/*
 * A message body type with no fields of its own. decode leaves the buffer untouched and returns
 * null. encode also returns null, so any caller using this body receives null in both directions.
 */
package com.melsatra.iot.common.device.units.impl.system;

import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;

import java.nio.ByteBuffer;

public class ServerAddrBody extends DeviceMessageBody {

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        return null;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        return null;
    }
}
