/*
 * Holds a device's units decoded from their stored byte form and turns them into outgoing get or
 * set requests. setUnits must run first: it fills decodedUnits, which every lookup and action
 * method reads. The action methods never change that map. For each known tag they copy the unit's
 * header, mark it as get or as get-plus-set, and encode the result into a new UnitObj. Unknown
 * tags are skipped, so a result can be shorter than the request.
 */
package com.melsatra.iot.products.handler;

import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.common.device.units.DeviceMessageFixedHeader;
import com.melsatra.iot.common.device.units.DeviceMessageUnit;
import com.melsatra.iot.common.device.units.UnitFactory;
import com.melsatra.iot.common.model.device.DeviceNode;
import com.melsatra.iot.common.model.device.UnitObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BasicHandler {

    private DeviceNode deviceNode;

    // decoded units keyed by unit tag
    protected Map<String, DeviceMessageUnit> decodedUnits = new HashMap<>();

    public DeviceNode getDeviceNode() {
        return deviceNode;
    }

    public void setDeviceNode(DeviceNode deviceNode) {
        this.deviceNode = deviceNode;
    }

    /**
     * Stops at the first unit that decodes to null and returns false; units decoded before it stay
     * in decodedUnits. The map is never cleared, so a second call adds to it, and a repeated tag
     * keeps the later unit.
     */
    public boolean setUnits(List<UnitObj> units) {
        for (UnitObj unit : units) {
            DeviceMessageUnit dmu = UnitFactory.decodeUnit(unit.getUnitValue());
            if (dmu == null) {
                return false;
            }
            decodedUnits.put(unit.getUnitTag(), dmu);
        }
        return true;
    }

    /**
     * Returns null both for an unknown tag and for a unit whose body is null.
     */
    public DeviceMessageBody getUnitValue(String utag) {
        DeviceMessageUnit unit = decodedUnits.get(utag);
        return unit == null ? null : unit.body;
    }

    /**
     * An unknown tag yields an empty list, not null; with a null tag the order follows HashMap
     * iteration.
     */
    public List<UnitObj> actionGet(String utag) { // get all units if utag is null
        List<UnitObj> objs = new ArrayList<>();
        if (utag == null) {
            for (DeviceMessageUnit unit : decodedUnits.values()) {
                objs.add(makeActionGet(unit));
            }
        } else {
            DeviceMessageUnit unit = decodedUnits.get(utag);
            if (unit != null) {
                objs.add(makeActionGet(unit));
            }
        }
        return objs;
    }

    public List<UnitObj> actionMultiGet(List<String> utags) { // get all units if utags is null
        List<UnitObj> objs = new ArrayList<>();
        if (utags == null) {
            for (DeviceMessageUnit unit : decodedUnits.values()) {
                objs.add(makeActionGet(unit));
            }
        } else {
            // Duplicate tags in utags produce duplicate requests.
            for (String str : utags) {
                DeviceMessageUnit unit = decodedUnits.get(str);
                if (unit != null) {
                    objs.add(makeActionGet(unit));
                }
            }
        }
        return objs;
    }

    public List<UnitObj> actionSet(String utag, DeviceMessageBody body) {
        List<UnitObj> objs = new ArrayList<>(); // TODO validate of body
        if (utag != null) {
            DeviceMessageUnit unit = decodedUnits.get(utag);
            if (unit != null) {
                objs.add(makeActionSet(unit, body));
            }
        }
        return objs;
    }

    /**
     * Only entries whose key is a stored tag become set requests; other keys are dropped silently.
     */
    public List<UnitObj> actionMultiSet(Map<String, DeviceMessageBody> units) {
        List<UnitObj> objs = new ArrayList<>();
        if (units != null) {
            Iterator<Map.Entry<String, DeviceMessageBody>> iter = units.entrySet().iterator();
            while (iter.hasNext()) { // TODO validate of body
                Map.Entry<String, DeviceMessageBody> entry = iter.next();
                DeviceMessageUnit unit = decodedUnits.get(entry.getKey());
                if (unit != null) {
                    objs.add(makeActionSet(unit, entry.getValue()));
                }
            }
        }
        return objs;
    }

    /**
     * Builds a header-only request: flags are set on header.clone() rather than on the stored
     * header, and just SIZE_FIXED_HEADER bytes are encoded, with no body.
     */
    private static UnitObj makeActionGet(DeviceMessageUnit unit) {
        DeviceMessageFixedHeader header = unit.header.clone();
        header.actGet = true;
        header.actSet = false;
        UnitObj ret = new UnitObj();
        ret.setUnitTag(UnitObj.makeUnitTag(header.utype, header.instanceID));
        ret.setUnitValue(header.encode(new byte[DeviceMessageFixedHeader.SIZE_FIXED_HEADER]));
        return ret;
    }

    /**
     * Unlike a get, this pairs the cloned header, with both flags set, with the caller's new body
     * and encodes the whole unit.
     */
    private static UnitObj makeActionSet(DeviceMessageUnit unit, DeviceMessageBody newBody) {
        DeviceMessageFixedHeader header = unit.header.clone();
        header.actGet = true;
        header.actSet = true;
        DeviceMessageUnit newUnit = new DeviceMessageUnit(header, newBody);
        UnitObj ret = new UnitObj();
        ret.setUnitTag(UnitObj.makeUnitTag(header.utype, header.instanceID));
        ret.setUnitValue(UnitFactory.encodeUnit(newUnit));
        return ret;
    }
}
