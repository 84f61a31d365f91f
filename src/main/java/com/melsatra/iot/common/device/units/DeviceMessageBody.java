/*
 * Base for unit bodies that UnitFactory creates per unit type; here decode consumes nothing and
 * returns itself, and encode returns null.
 */
package com.melsatra.iot.common.device.units;

import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;

import java.nio.ByteBuffer;

public class DeviceMessageBody {
    
    public static final int SIZE_RESERVED_HEADER = 0x02;
    
    
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        
        return this;
    }
    
    public byte[] encode() throws UnitEncodeException {
        return null;
    }
    
}
