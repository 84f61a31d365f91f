/*
 * Checked exception with only a message, raised for local failures, such as a request that
 * returned no response.
 */
package com.melsatra.iot.client.exception;

public class NVIOTClientException extends Exception {
    private static final long serialVersionUID = -2111142307353741393L;

    public NVIOTClientException(String msg) {
        super(msg);
    }
}
