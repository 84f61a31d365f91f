/*
 * Storage the factory hands to each client, holding one user credential and a token per region,
 * keyed by region name; where they persist is up to the implementation.
 */
package com.melsatra.iot.client;

import com.melsatra.iot.common.model.user.UserCredential;
import com.melsatra.iot.common.model.user.UserToken;

public interface NVIOTKeyManager {
    UserCredential     loadUserCredential();
    void               removeUserCredential();
    void               storeUserCredential(UserCredential userCredential);
    UserToken          loadTokenByRegion(String regionName);
    void               removeTokenByRegion(String regionName);
    void               removeAllToken();
    void               storeTokenByRegion(String regionName, UserToken userToken);
}
