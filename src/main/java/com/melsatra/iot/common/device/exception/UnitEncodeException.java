/*
 * Checked exception signalling that a unit could not be turned into bytes.
 */
package com.melsatra.iot.common.device.exception;

public class UnitEncodeException extends Exception{
    private static final long serialVersionUID = -3145562310539354459L;
    public UnitEncodeException(String msg) {
        super(msg);
    }
}
