package com.melsatra.iot.common.model.device;

/**
 * A device in a device list: its id and its tag.
 */
public class DeviceNode extends DeviceTag {
}
