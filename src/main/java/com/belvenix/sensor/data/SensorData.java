/*
 * Base sensor record that also decodes packets: its static decode picks a concrete reading class
 * from the first payload byte and fills its value from the next four bytes.
 */
package com.belvenix.sensor.data;

import com.belvenix.business.Protocol;
import com.belvenix.business.ProtocolPacket;
import com.belvenix.util.common.NetviewType;

public class SensorData {
    public int type;

    /**
     * Returns null when the packet is not NPT_SENSOR_DATA, when the subtype is neither temperature
     * nor humidity, or when any exception is swallowed, such as a payload shorter than five bytes.
     * For example, payload {subtype, 0x10, 0x27, 0, 0} yields a value of 10000.
     */
    public static Object decode(ProtocolPacket pkt){
        try{
            if(pkt.getType() != Protocol.NPT_SENSOR_DATA) return null;
            // Masking makes the subtype 0..255 so it can match the protocol constants rather than
            // a negative signed byte.
            int stype = pkt.getPayload()[0]&0xff;
            switch (stype){
                case Protocol.CPT_SENSOR_TEMPRATURE:
                    TemperatureSensorData tsd = new TemperatureSensorData();
                    tsd.type = stype;
                    tsd.temperature = NetviewType.byte2int(pkt.getPayload(),1);
                    return tsd;
                case Protocol.CPT_SENSOR_HUMIDITY:
                    HumiditySensorData hsd = new HumiditySensorData();
                    hsd.type = stype;
                    hsd.humidity = NetviewType.byte2int(pkt.getPayload(),1);
                    return hsd;
            }
        }catch(Exception e){
        }
        return null;
    }
}
