package com.melsatra.iot.client.http;

/**
 * The HTTP status codes that the client tells apart.
 */
public enum Status {
    /**
     * Only these four codes are told apart; any other status has no constant here.
     */
    SUCCESS_OK(200),
    SUCCESS_NO_CONTENT(204),
    CLIENT_ERROR_UNAUTHORIZED(401),
    CLIENT_ERROR_FORBIDDEN(403);

    private final int code;

    private Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
