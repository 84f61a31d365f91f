/*
 * Typed view over decoded units for a weather station: temperature, humidity, CO2, Atm and PM25
 * readings, each under instance 0 of its own utype. Getters fetch by fixed tag and cast, so a
 * missing tag gives null.
 */
package com.melsatra.iot.products.handler;

import com.melsatra.iot.common.device.units.impl.AtmBody;
import com.melsatra.iot.common.device.units.impl.CO2Body;
import com.melsatra.iot.common.device.units.impl.HumidityBody;
import com.melsatra.iot.common.device.units.impl.PM25Body;
import com.melsatra.iot.common.device.units.impl.TemperatureBody;
import com.melsatra.iot.common.device.units.impl.TriggerBody;

public class WeatherStationHandler  extends  BasicHandler {

    public static final String UTAG_TEMPERATURE = "20:0";
    public static final String UTAG_HUMIDITY = "21:0";
    public static final String UTAG_CO2 = "22:0";
    public static final String UTAG_ATM = "23:0";
    public static final String UTAG_PM25 = "24:0";
    /**
     * Four triggers share utype 15 at instances 0 to 3, and Atm has none. Here "15:0" is the
     * temperature trigger, while the same tag means the formaldehyde trigger in
     * AirPollutionDetectorHandler.
     */
    public static final String UTAG_TRIGGER_TEMPERATURE = "15:0";
    public static final String UTAG_TRIGGER_HUMIDITY = "15:1";
    public static final String UTAG_TRIGGER_CO2 = "15:2";
    public static final String UTAG_TRIGGER_PM25 = "15:3";

    public TemperatureBody getTemperature() { return (TemperatureBody) getUnitValue(UTAG_TEMPERATURE); }
    public HumidityBody getHumidity() { return (HumidityBody) getUnitValue(UTAG_HUMIDITY); }
    public CO2Body      getCO2() { return (CO2Body) getUnitValue(UTAG_CO2); }
    public AtmBody      getAtm() { return (AtmBody) getUnitValue(UTAG_ATM); }
    public PM25Body     getPM25() { return (PM25Body) getUnitValue(UTAG_PM25); }
    public TriggerBody  getTemperatureTrigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_TEMPERATURE); }
    public TriggerBody  getHumidityTrigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_HUMIDITY); }
    public TriggerBody  getCO2Trigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_CO2); }
    public TriggerBody  getPM25Trigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_PM25); }

}
