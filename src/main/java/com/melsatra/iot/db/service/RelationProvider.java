/*
 * Keeps the relations between users and devices: user credentials, the devices a user holds under
 * a given relation type, binding and unbinding, and each device's shares with create, update,
 * remove and bulk delete. The write operations declare the checked RDBProcessException, while
 * lookups and yes/no checks return plain values. User ids are Long in the relation calls but a
 * String in getUserCredential. begin and end take no arguments and return nothing.
 */
package com.melsatra.iot.db.service;

import com.melsatra.iot.common.model.device.DeviceNode;
import com.melsatra.iot.common.model.device.DeviceShareNode;
import com.melsatra.iot.common.model.device.DeviceUserRelationType;
import com.melsatra.iot.common.model.user.UserCredential;
import com.melsatra.iot.db.RDBProcessException;

import java.util.List;

public interface RelationProvider {

    public UserCredential getUserCredential(String userId);

    public List<DeviceNode> getDevices(Long userId, DeviceUserRelationType type);

    public boolean updateDevice(String thingId, DeviceNode device) throws RDBProcessException;

    public boolean bindDeviceToUser(String deviceId, Long userId) throws RDBProcessException;

    public boolean unbindDeviceToUser(String deviceId, Long userId) throws RDBProcessException;

    public boolean isOwner(String deviceId, Long userId);

    public boolean isShared(String deviceId, Long userId);

    public boolean isOwnerOrShared(String deviceId, Long userId);

    public boolean isBound(String deviceId);

    public List<DeviceShareNode> getDeviceShares(String deviceId);

    public boolean createShare(String deviceId, DeviceShareNode share) throws RDBProcessException;

    public boolean deleteDeviceShares(String deviceId) throws RDBProcessException;

    public boolean removeShare(String deviceId, Long userId) throws RDBProcessException;

    public boolean updateShare(String deviceId, DeviceShareNode share) throws RDBProcessException;

    public String getDeviceRegionName(String deviceId);

    public void begin();

    public void end();

}
