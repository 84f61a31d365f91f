package com.melsatra.iot.client.exception;

/**
 * Checked exception for an error that the IOT cloud answered, with its error code.
 */
public class NVIOTServiceException extends Exception {
    private static final long serialVersionUID = 4657102371834401552L;

    /**
     * Fixed at construction; getMessage gives the text passed with it.
     */
    private final int errCode;

    public NVIOTServiceException(int errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
