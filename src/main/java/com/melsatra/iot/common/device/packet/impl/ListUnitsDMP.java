/*
 * Payload carrying a sequence of units laid end to end. Encoding concatenates each unit's bytes
 * from UnitFactory. Decoding reads units one after another from one ByteBuffer and appends them to
 * the list already held.
 */
package com.melsatra.iot.common.device.packet.impl;

import com.melsatra.iot.common.device.packet.DeviceMessagePayload;
import com.melsatra.iot.common.device.units.DeviceMessageUnit;
import com.melsatra.iot.common.device.units.UnitFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ListUnitsDMP extends DeviceMessagePayload{
    public List<DeviceMessageUnit> units;

    public ListUnitsDMP(List<DeviceMessageUnit> units) {
        super();
        this.units = units;
    }
    
    public ListUnitsDMP() {
        super();
        this.units = new ArrayList<DeviceMessageUnit>();
    }

    @Override
    protected byte[] doEncode() {
        byte[] ret = null;
        List<byte[]> list = new ArrayList<byte[]>();
        int len = 0;
        for(int i=0;i<units.size();i++) {
            byte[] tmp = UnitFactory.encodeUnit(units.get(i));
            // One failed unit makes the whole result null, so no partial payload is produced.
            if(tmp == null) return ret;
            list.add(tmp);
            len += tmp.length;
        }
        // An empty list yields null, not an empty array; units of 2 and 4 bytes give a 6-byte
        // array with the second unit at offset 2.
        if(len > 0) {
            ret = new byte[len];
            int offset = 0;
            for(int i=0; i < list.size(); i++) {
                System.arraycopy(list.get(i), 0, ret, offset, list.get(i).length);
                offset += list.get(i).length;
            }
        }
        return ret;
    }

    @Override
    protected DeviceMessagePayload doDecode(byte[] rawdata) {
        if(rawdata != null && rawdata.length > 0) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(rawdata);
            while(byteBuffer.hasRemaining()) {
                DeviceMessageUnit unit = UnitFactory.decodeUnit(byteBuffer);
                System.out.println("BB remain:"+byteBuffer.remaining());
                // A failed unit stops decoding and keeps the units already read. Each success
                // consumes at least the two header bytes, so the loop always advances.
                if(unit == null) return this;
                units.add(unit);
            }
        }
        return this;
    }

}
