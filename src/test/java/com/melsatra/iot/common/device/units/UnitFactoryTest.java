/*
 * Checks UnitFactory encoding and decoding of device message units against byte strings. The cases
 * are a switch unit, a signed temperature, a timer wrapping an inner unit, a truncated body, and a
 * capability list followed by another unit in one ListUnitsDMP payload.
 */
package com.melsatra.iot.common.device.units;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsatra.iot.common.device.packet.impl.ListUnitsDMP;
import com.melsatra.iot.common.device.units.impl.STimerBody;
import com.melsatra.iot.common.device.units.impl.system.CapabilityBody;
import com.melsatra.iot.common.device.units.impl.SwitchBody;
import com.melsatra.iot.common.device.units.impl.TemperatureBody;

import org.junit.Test;

public class UnitFactoryTest {

    /**
     * Narrows each int to a byte, so values above 127 such as 0x81 can be written without casts.
     */
    private static byte[] b(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void switchUnitRoundTrips() {
        DeviceMessageUnit unit = UnitFactory.decodeUnit(b(0x0A, 0x81, 0x01));
        assertEquals(0x0A, unit.header.utype);
        // The second byte, 0x81, gives instance 1. A header with actSet and no instance encodes as
        // 0x80 in the next test.
        assertEquals(1, unit.header.instanceID);
        assertTrue(((SwitchBody) unit.body).on);
        assertArrayEquals(b(0x0A, 0x81, 0x01), UnitFactory.encodeUnit(unit));
    }

    @Test
    public void signedValuesAreBigEndian() {
        TemperatureBody temp = new TemperatureBody();
        temp.temperature = (short) -123;
        DeviceMessageFixedHeader header = new DeviceMessageFixedHeader();
        header.utype = DeviceMessageFixedHeader.UTYPE_TEMPERATURE;
        header.actSet = true;
        byte[] raw = UnitFactory.encodeUnit(new DeviceMessageUnit(header, temp));
        // -123 as a 16-bit value is 0xFF85, written high byte first.
        assertArrayEquals(b(0x14, 0x80, 0xFF, 0x85), raw);
        assertEquals(-123, ((TemperatureBody) UnitFactory.decodeUnit(raw).body).temperature.shortValue());
    }

    @Test
    public void nestedTimerUnitKeepsItsUnsignedTriggerAndInnerUnit() {
        byte[] raw = b(0x0C, 0x80, 0xEA, 0x60, 0x0A, 0x80, 0x01);
        DeviceMessageUnit unit = UnitFactory.decodeUnit(raw);
        STimerBody timer = (STimerBody) unit.body;
        // 0xEA60 is 60000; read as a signed short it would be -5536, so the trigger must be
        // decoded unsigned.
        assertEquals(60000, timer.trigger.intValue());
        // Re-encoding gives back the same seven bytes, the inner switch unit included.
        assertArrayEquals(raw, UnitFactory.encodeUnit(unit));
    }

    @Test
    public void shortBodyDecodesToNull() {
        // A temperature header followed by one body byte, where the encoder writes two, yields
        // null instead of a partial unit.
        assertNull(UnitFactory.decodeUnit(b(0x14, 0x80, 0x01)));
    }

    @Test
    public void capabilityListEndsWhereTheNextUnitBegins() {
        ListUnitsDMP list = (ListUnitsDMP) new ListUnitsDMP().decode(b(0x00, 0x80, 0x0A, 0x31, 0x14, 0x10, 0x0A, 0x80, 0x01));
        // The capability body must stop before the trailing switch unit, leaving two units in all.
        assertEquals(2, list.units.size());
        CapabilityBody cap = (CapabilityBody) list.units.get(0).body;
        assertEquals(3, cap.unitHeaders.size());
        assertTrue(cap.unitHeaders.get(1).enableSet);
        assertTrue(((SwitchBody) list.units.get(1).body).on);
    }
}
