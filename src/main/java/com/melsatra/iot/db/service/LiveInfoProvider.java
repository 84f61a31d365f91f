/*
 * Reads and writes live state for each device and token state for each user. A device has a tag
 * and units, and a single unit is addressed by device id plus unit tag. Each setter reports
 * success with a boolean instead of throwing.
 */
package com.melsatra.iot.db.service;

import com.melsatra.iot.common.model.device.DeviceTag;
import com.melsatra.iot.common.model.device.DeviceUnits;
import com.melsatra.iot.common.model.device.UnitObj;
import com.melsatra.iot.common.model.user.UserToken;

public interface LiveInfoProvider {

    public DeviceTag getDeviceTag(String deviceId);

    public boolean setDeviceTag(DeviceTag tag);

    public DeviceUnits getDeviceUnits(String deviceId);

    public UnitObj getUnitObj(String deviceId, String utag);

    public boolean setDeviceUnit(String deviceId, UnitObj units);

    public UserToken getUserToken(String userId);

    public boolean setUserToken(UserToken userToken);
}
