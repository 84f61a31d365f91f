/*
 * Checks how three product handlers turn device units into typed bodies and back. Raw unit bytes
 * go in through setUnits and are read back through getters, while get and set calls return new
 * units whose exact bytes are compared, so any change in a handler's byte layout fails here.
 */
package com.melsatra.iot.products.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.common.device.units.impl.AlarmBody;
import com.melsatra.iot.common.device.units.impl.IndicatorBody;
import com.melsatra.iot.common.model.device.UnitObj;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class HandlerTest {

    /**
     * Takes int literals so bytes such as 0x80 can be written unsigned; the cast keeps the low
     * eight bits, so 0x80 is stored as -128.
     */
    private static UnitObj unit(String utag, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        UnitObj obj = new UnitObj();
        obj.setUnitTag(utag);
        obj.setUnitValue(value);
        return obj;
    }

    @Test
    public void pirHandlerReadsBodiesAndBuildsGetAndSetRequests() {
        PIRHandler pir = new PIRHandler();
        assertTrue(pir.setUnits(Arrays.asList(
                unit(PIRHandler.UTAG_ALARM, 0x10, 0x80, 0x01),
                unit(PIRHandler.UTAG_BEEP, 0x11, 0x81, 0x00),
                unit(PIRHandler.UTAG_BATTERY, 0x13, 0x80, 0x5A))));
        assertTrue(pir.getAlarm().on);
        // The last battery byte 0x5A is 90 in decimal.
        assertEquals(90, pir.getBattery().battery.intValue());

        List<UnitObj> get = pir.actionGet(PIRHandler.UTAG_BEEP);
        assertEquals("17:1", get.get(0).getUnitTag());
        assertArrayEquals(new byte[] {0x11, 0x41}, get.get(0).getUnitValue());

        AlarmBody off = new AlarmBody();
        off.on = false;
        IndicatorBody beep = new IndicatorBody();
        beep.status = 2;
        // LinkedHashMap fixes the input order; three bodies go in, but only the alarm and beep
        // requests are expected back, alarm first.
        Map<String, DeviceMessageBody> set = new LinkedHashMap<>();
        set.put(PIRHandler.UTAG_ALARM, off);
        set.put(PIRHandler.UTAG_BEEP, beep);
        set.put(PIRHandler.UTAG_LED1, beep);
        List<UnitObj> req = pir.actionMultiSet(set);
        assertEquals(2, req.size());
        assertArrayEquals(new byte[] {0x10, (byte) 0xC0, 0x00}, req.get(0).getUnitValue());
        assertArrayEquals(new byte[] {0x11, (byte) 0xC1, 0x02}, req.get(1).getUnitValue());
    }

    @Test
    public void weatherAndAirHandlersReadSignedValuesAndSkipUnknownTags() {
        WeatherStationHandler ws = new WeatherStationHandler();
        assertTrue(ws.setUnits(Arrays.asList(
                unit(WeatherStationHandler.UTAG_TEMPERATURE, 0x14, 0x80, 0xFF, 0x85),
                unit(WeatherStationHandler.UTAG_PM25, 0x18, 0x80, 0x00, 0x23))));
        // The bytes 0xFF 0x85 must be read as a signed 16-bit value: 0xFF85 is 65413, and 65413 -
        // 65536 gives -123; 0x00 0x23 gives 35.
        assertEquals(-123, ws.getTemperature().temperature.intValue());
        assertEquals(35, ws.getPM25().pm25.intValue());
        assertEquals(2, ws.actionMultiGet(null).size());
        // Only 24:0 yields a request, matching the PM2.5 unit's first byte 0x18 (24); 99:0 is
        // dropped.
        assertEquals(1, ws.actionMultiGet(Arrays.asList("24:0", "99:0")).size());

        AirPollutionDetectorHandler air = new AirPollutionDetectorHandler();
        List<UnitObj> units = new ArrayList<>();
        units.add(unit(AirPollutionDetectorHandler.UTAG_FORMALDEHYDE, 0x0D, 0x80, 0x00, 0x10));
        units.add(unit(AirPollutionDetectorHandler.UTAG_TVOC, 0x0E, 0x80));
        // The TVOC unit has only two bytes, so setUnits reports false, yet the formaldehyde unit
        // before it is still stored (0x0010 is 16) and TVOC stays null.
        assertEquals(false, air.setUnits(units));
        assertEquals(16, air.getFormaldehyde().value.intValue());
        assertEquals(null, air.getTVOC());
    }
}
