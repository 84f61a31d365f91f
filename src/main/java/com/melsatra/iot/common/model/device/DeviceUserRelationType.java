/*
 * The constants are lower-case, so Enum.valueOf and Gson's default enum mapping match exactly
 * "own", "share" and "all".
 */
package com.melsatra.iot.common.model.device;

public enum DeviceUserRelationType {
    own,
    share,
    all
}
