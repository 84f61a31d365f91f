/*
 * Maps an error reply's JSON keys code and msg onto errCode and errMsg, or is built directly from
 * a code and a message.
 */
package com.melsatra.iot.common.model.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of an error answer: an error code and its message.
 */
public class CommonErrorResponse {
    public static final Integer ERR_PARSE_RESPONSE = 1001;

    @Expose
    @SerializedName(value = "code")
    private int errCode;

    @Expose
    @SerializedName(value = "msg")
    private String errMsg;

    /**
     * errCode is unboxed into the int field, so passing a null code throws NullPointerException.
     */
    public CommonErrorResponse(Integer errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
