/*
 * Converts between raw bytes and units and picks the body class for each unit type. decodeUnit and
 * encodeUnit catch the checked decode and encode exceptions, print the stack trace and return
 * null, which ListUnitsDMP treats as a stop signal. decodeUnitBody maps a header's type code to a
 * new body that reads from the same buffer, right after the header.
 */
package com.melsatra.iot.common.device.units;

import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.impl.AlarmBody;
import com.melsatra.iot.common.device.units.impl.AtmBody;
import com.melsatra.iot.common.device.units.impl.BatteryBody;
import com.melsatra.iot.common.device.units.impl.CO2Body;
import com.melsatra.iot.common.device.units.impl.FormaldehydeBody;
import com.melsatra.iot.common.device.units.impl.HumidityBody;
import com.melsatra.iot.common.device.units.impl.IndicatorBody;
import com.melsatra.iot.common.device.units.impl.PM25Body;
import com.melsatra.iot.common.device.units.impl.RTimerBody;
import com.melsatra.iot.common.device.units.impl.STimerBody;
import com.melsatra.iot.common.device.units.impl.SwitchBody;
import com.melsatra.iot.common.device.units.impl.TVOCBody;
import com.melsatra.iot.common.device.units.impl.TemperatureBody;
import com.melsatra.iot.common.device.units.impl.TriggerBody;
import com.melsatra.iot.common.device.units.impl.WorkModeBody;
import com.melsatra.iot.common.device.units.impl.system.CapabilityBody;
import com.melsatra.iot.common.device.units.impl.system.DateTimeBody;
import com.melsatra.iot.common.device.units.impl.system.EventBody;
import com.melsatra.iot.common.device.units.impl.system.PasswordBody;
import com.melsatra.iot.common.device.units.impl.system.ServerAddrBody;

import java.nio.ByteBuffer;

public class UnitFactory {
    public static DeviceMessageUnit decodeUnit(byte[] rawdata) {
        // Wraps the whole array, so any bytes after the first unit are ignored.
        ByteBuffer byteBuffer = ByteBuffer.wrap(rawdata);
        DeviceMessageUnit unit = null;
        try {
            unit = new DeviceMessageUnit().decode(byteBuffer);
        } catch (UnitDecodeException e) {
            e.printStackTrace();
        }
        return unit;
    }
    /**
     * Advances the caller's buffer, so repeated calls read consecutive units. When body decoding
     * fails, the header bytes have already been consumed.
     */
    public static DeviceMessageUnit decodeUnit(ByteBuffer byteBuffer) {
        DeviceMessageUnit unit = null;
        try {
            unit = new DeviceMessageUnit().decode(byteBuffer);
        } catch (UnitDecodeException e) {
            e.printStackTrace();
        }
        return unit;
    }
    /**
     * Only UnitEncodeException is caught, which is raised for a missing header or for a set actSet
     * flag without a body; it becomes a null return.
     */
    public static byte[] encodeUnit(DeviceMessageUnit unit) {
        byte[] tmp = null;
        try {
            tmp = unit.encode();
        } catch (UnitEncodeException e) {
            e.printStackTrace();
        }
        return tmp;
    }
    
    /**
     * Reads only the two header bytes, the same first step DeviceMessageUnit.decode takes, and
     * lets the exception propagate.
     */
    public static DeviceMessageFixedHeader decodeUnitFixedHeader(ByteBuffer byteBuffer) throws UnitDecodeException {
        return new DeviceMessageFixedHeader().decode(byteBuffer);
    }
    /**
     * Each case builds a new body that reads from the buffer's current position; utype 0x14, for
     * example, yields a TemperatureBody. Exceptions from body decoding propagate to the caller.
     */
    public static DeviceMessageBody decodeUnitBody(ByteBuffer byteBuffer, int utype) throws UnitDecodeException {
        DeviceMessageBody body = null;
        switch(utype) {
            // Codes 0x00 to 0x04 map to body classes from the system subpackage.
            case DeviceMessageFixedHeader.UTYPE_CAPABILITY:
                body = new CapabilityBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_SERVER_ADDR:
                body = new ServerAddrBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_PASSWORD:
                body = new PasswordBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_DATETIME:
                body = new DateTimeBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_EVENT:
                body = new EventBody().decode(byteBuffer);
                break;
            // Codes 0x0A to 0x18 map to body classes from the impl package, one per constant.
            case DeviceMessageFixedHeader.UTYPE_SWITCH:
                body = new SwitchBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_RTIMER:
            	body = new RTimerBody().decode(byteBuffer);
            	break;
            case DeviceMessageFixedHeader.UTYPE_STIMER:
            	body = new STimerBody().decode(byteBuffer);
            	break;
            case DeviceMessageFixedHeader.UTYPE_FORMALDEHYDE:
                body = new FormaldehydeBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_TVOC:
                body = new TVOCBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_TRIGGER:
                body = new TriggerBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_ALARM:
                body = new AlarmBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_INDICATOR:
                body = new IndicatorBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_WORKMODE:
                body = new WorkModeBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_BATTERY:
                body = new BatteryBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_TEMPERATURE:
                body = new TemperatureBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_HUMIDITY:
                body = new HumidityBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_CO2:
                body = new CO2Body().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_ATM:
                body = new AtmBody().decode(byteBuffer);
                break;
            case DeviceMessageFixedHeader.UTYPE_PM25:
                body = new PM25Body().decode(byteBuffer);
                break;
            // Any other code, including 0x05 to 0x09 and anything above 0x18, returns null, which
            // DeviceMessageUnit.decode turns into UnitDecodeException.
            default :
                break;
        }
        return body;
    }
    
}
