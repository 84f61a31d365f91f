/*
 * Typed view over a BasicHandler's decoded units for an air pollution detector: formaldehyde and
 * TVOC readings plus one trigger unit for each. Each getter looks up its fixed unit tag and casts
 * the body, returning null when setUnits never stored that tag.
 */
package com.melsatra.iot.products.handler;

import com.melsatra.iot.common.device.units.impl.FormaldehydeBody;
import com.melsatra.iot.common.device.units.impl.TVOCBody;
import com.melsatra.iot.common.device.units.impl.TriggerBody;

public class AirPollutionDetectorHandler extends BasicHandler {

    public static final String UTAG_FORMALDEHYDE = "13:0";
    public static final String UTAG_TVOC = "14:0";
    public static final String UTAG_TRIGGER_FORMALDEHYDE = "15:0";
    public static final String UTAG_TRIGGER_TVOC = "15:1";

    public FormaldehydeBody getFormaldehyde() { return (FormaldehydeBody) getUnitValue(UTAG_FORMALDEHYDE); }
    public TVOCBody getTVOC() { return (TVOCBody) getUnitValue(UTAG_TVOC); }
    public TriggerBody getFormaldehydeTrigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_FORMALDEHYDE); }
    public TriggerBody getTVOCTrigger() { return (TriggerBody) getUnitValue(UTAG_TRIGGER_TVOC); }

}
