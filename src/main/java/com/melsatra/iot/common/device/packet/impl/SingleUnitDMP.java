/*
 * Payload holding a single unit, encoded and decoded through UnitFactory.
 */
package com.melsatra.iot.common.device.packet.impl;

import com.melsatra.iot.common.device.packet.DeviceMessagePayload;
import com.melsatra.iot.common.device.units.DeviceMessageUnit;
import com.melsatra.iot.common.device.units.UnitFactory;

import java.nio.ByteBuffer;

public class SingleUnitDMP extends DeviceMessagePayload {
    public DeviceMessageUnit unit = null;
    
    public SingleUnitDMP(DeviceMessageUnit unit) {
        this.unit = unit;
    }
    
    public SingleUnitDMP() {
    }

    @Override
    protected byte[] doEncode() {
        return UnitFactory.encodeUnit(this.unit);
    }

    @Override
    protected DeviceMessagePayload doDecode(byte[] rawdata) {
        if(rawdata != null){
            ByteBuffer byteBuffer = ByteBuffer.wrap(rawdata);
            // Replaces the unit with the decoded one, or with null when decoding fails. Bytes
            // after the first unit are ignored, and null input leaves the current unit untouched.
            unit = UnitFactory.decodeUnit(byteBuffer);
        }
        return this;
    }

}
