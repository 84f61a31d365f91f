/*
 * Checked exception signalling that header or unit bytes could not be decoded.
 */
package com.melsatra.iot.common.device.exception;

public class UnitDecodeException extends Exception{
    private static final long serialVersionUID = -7737750854405170672L;
    public UnitDecodeException(String msg) {
        super(msg);
    }
}
