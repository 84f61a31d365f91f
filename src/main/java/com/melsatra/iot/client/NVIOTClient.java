/*
 * Declares what a client can do against the device service: list devices by relation type, read,
 * create, delete and update one device by its sn, fetch live info for many devices at once, read
 * one named unit and replace a device's units, manage a device's shares per user id with an
 * allowControl flag, and read server time, a device's region name or log out. Every method
 * declares the same three checked exceptions, and the auth-failure one is a subclass of the
 * service one.
 */
package com.melsatra.iot.client;

import com.melsatra.iot.client.exception.NVIOTClientException;
import com.melsatra.iot.client.exception.NVIOTServiceException;
import com.melsatra.iot.client.exception.NVIOTUserAuthFailedException;
import com.melsatra.iot.common.model.device.DeviceLiveInfo;
import com.melsatra.iot.common.model.device.DeviceNode;
import com.melsatra.iot.common.model.device.DeviceShareNode;
import com.melsatra.iot.common.model.device.DeviceUnits;
import com.melsatra.iot.common.model.device.DeviceUserRelationType;
import com.melsatra.iot.common.model.device.UnitObj;

import java.util.List;

/**
 * Because NVIOTUserAuthFailedException extends NVIOTServiceException, a caller that wants to
 * handle failed login apart from other service errors must catch it first.
 */
public interface NVIOTClient {
    /* Device */
    List<DeviceNode> getDevices(DeviceUserRelationType type) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    DeviceUnits      getDevice(String sn)                    throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    boolean          deleteDevice(String sn)                 throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    boolean          createDevice(String sn, String summary) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    boolean          updateDeviceSummary(String sn, String summary)         throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    /**
     * Takes a whole list of sn values in one call rather than one device at a time, returning a
     * list of live info.
     */
    List<DeviceLiveInfo> getDevicesLiveInfo(List<String> snList) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;

    /* Device Units*/
    UnitObj getUnit(String sn, String unitName)        throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    /**
     * Takes the full list of unit objects for the device in one call, unlike getUnit, which reads
     * a single unit by name.
     */
    boolean updateDeviceUnits(String sn, List<UnitObj> unitObjList) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;

    /* Device Share */
    List<DeviceShareNode> getDeviceShares(String sn)                         throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    /**
     * createDeviceShare and updateDeviceShare take identical arguments: the device, the user id
     * and whether that user may control the device.
     */
    boolean createDeviceShare(String sn, Long userId, boolean allowControl)  throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    boolean deleteDeviceShare(String sn, Long userId)                        throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    boolean updateDeviceShare(String sn, Long userId, boolean allowControl)  throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;

    /* Common API */
    Long getSystemTime()               throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    String getDeviceRegionName(String sn)     throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
    boolean userLogout()               throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException;
}
