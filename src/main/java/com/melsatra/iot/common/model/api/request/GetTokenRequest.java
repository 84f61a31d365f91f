package com.melsatra.iot.common.model.api.request;

import com.melsatra.iot.common.model.user.UserCredential;

/**
 * The body of a log-in: the user's credential.
 */
public class GetTokenRequest extends UserCredential {
}
