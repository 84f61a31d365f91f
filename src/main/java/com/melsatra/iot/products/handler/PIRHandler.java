/*
 * Typed view over decoded units for a PIR sensor: one alarm, five indicators sharing utype 17 at
 * instances 0 to 4, a work mode, a battery, and triggers for the alarm and the battery. Each
 * getter reads its fixed tag through getUnitValue and casts the body. It returns null when the tag
 * was never stored and throws ClassCastException if the stored body has another type.
 */
package com.melsatra.iot.products.handler;

import com.melsatra.iot.common.device.units.impl.AlarmBody;
import com.melsatra.iot.common.device.units.impl.BatteryBody;
import com.melsatra.iot.common.device.units.impl.IndicatorBody;
import com.melsatra.iot.common.device.units.impl.TriggerBody;
import com.melsatra.iot.common.device.units.impl.WorkModeBody;

public class PIRHandler extends BasicHandler {

    public  static final String UTAG_ALARM             = "16:0"; // (Alarm)utype:udid
    public  static final String UTAG_BELL              = "17:0"; // (INDICATOR)utype:udid
    public  static final String UTAG_BEEP              = "17:1"; // (INDICATOR)utype:udid
    public  static final String UTAG_TONE              = "17:2"; // (INDICATOR)utype:udid
    public  static final String UTAG_LED1              = "17:3"; // (INDICATOR)utype:udid
    public  static final String UTAG_LED2              = "17:4"; // (INDICATOR)utype:udid
    public  static final String UTAG_WORKMODE          = "18:0"; // (WorkMode)utype:udid
    public  static final String UTAG_BATTERY           = "19:0"; // (Battery)utype:udid

    /**
     * Trigger tags use utype 15, as in the other handlers; which unit an instance number refers to
     * holds only within this handler's own decodedUnits.
     */
    public  static final String UTAG_TRIGGER_ALARM     = "15:0"; // (Trigger)utype:udid
    public  static final String UTAG_TRIGGER_BATTERY   = "15:1"; // (Trigger)utype:udid

    public AlarmBody getAlarm() { return (AlarmBody) getUnitValue(UTAG_ALARM); }
    public IndicatorBody getBell() { return (IndicatorBody) getUnitValue(UTAG_BELL); }
    public IndicatorBody getBeep() { return (IndicatorBody) getUnitValue(UTAG_BEEP); }
    public IndicatorBody getTone() { return (IndicatorBody) getUnitValue(UTAG_TONE); }
    public IndicatorBody getLED1() { return (IndicatorBody) getUnitValue(UTAG_LED1); }
    public IndicatorBody getLED2() { return (IndicatorBody) getUnitValue(UTAG_LED2); }
    public WorkModeBody getWorkMode() { return (WorkModeBody) getUnitValue(UTAG_WORKMODE); }
    public BatteryBody getBattery() { return (BatteryBody) getUnitValue(UTAG_BATTERY); }
    public TriggerBody getAlarmTrigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_ALARM); }
    public TriggerBody getBatteryTrigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_BATTERY); }
}
