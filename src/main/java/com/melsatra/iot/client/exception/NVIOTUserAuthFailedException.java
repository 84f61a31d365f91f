/*
 * Service exception whose status is always fixed at HTTP 401, so handlers for
 * NVIOTServiceException also catch it.
 */
package com.melsatra.iot.client.exception;

import org.apache.http.HttpStatus;

public class NVIOTUserAuthFailedException extends NVIOTServiceException {

    private static final long serialVersionUID = -3173561138428335870L;

    public NVIOTUserAuthFailedException(String msg) {
        super(HttpStatus.SC_UNAUTHORIZED, msg);
    }

}
