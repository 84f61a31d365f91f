/*
 * Typed view over decoded units for a switch: the switch state, two units of utype 11 at instances
 * 0 and 1, and one of utype 12. Getters return null when setUnits stored no unit under the tag.
 */
package com.melsatra.iot.products.handler;

import com.melsatra.iot.common.device.units.impl.RTimerBody;
import com.melsatra.iot.common.device.units.impl.STimerBody;
import com.melsatra.iot.common.device.units.impl.SwitchBody;

public class SwitchHandler extends BasicHandler {

    public  static final String UTAG_SWITCH          = "10:0";    // (SWITCH)utype:udid
    public  static final String UTAG_RTIMER0         = "11:0";
    public  static final String UTAG_RTIMER1         = "11:1";
    public  static final String UTAG_STIMER0         = "12:0";    // (STIMER)utype:udid

    public SwitchBody getSwitch() {
        return (SwitchBody) getUnitValue(UTAG_SWITCH);
    }
    public RTimerBody getRtimer0() {
        return (RTimerBody) getUnitValue(UTAG_RTIMER0);
    }
    public RTimerBody getRtimer1() {
        return (RTimerBody) getUnitValue(UTAG_RTIMER1);
    }
    public STimerBody getStimer0() {
        return (STimerBody) getUnitValue(UTAG_STIMER0);
    }

}
