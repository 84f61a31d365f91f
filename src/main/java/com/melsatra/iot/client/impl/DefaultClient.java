/*
 * Client for a regional cloud service that manages devices, device sharing between users, device
 * units and live status, using HTTP with JSON bodies. Each public call first runs assertUserToken,
 * which reuses the cached token for this region or logs in with the stored username and password
 * and saves the new token through the key manager. The call then points the inherited HTTP helper
 * at the region's user API or device API endpoint and sends the request with the token as auth. It
 * maps the expected status to a result: 204 for changes and 200 for reads. Any other status goes
 * to handleErrorResponse, which throws and, on a 401, drops the token so the next call logs in
 * again.
 */
package com.melsatra.iot.client.impl;

import com.melsatra.iot.client.NVIOTClient;
import com.melsatra.iot.client.NVIOTKeyManager;
import com.melsatra.iot.client.exception.NVIOTClientException;
import com.melsatra.iot.client.exception.NVIOTServiceException;
import com.melsatra.iot.client.exception.NVIOTUserAuthFailedException;
import com.melsatra.iot.client.http.PlainHttpResponse;
import com.melsatra.iot.client.http.Status;
import com.melsatra.iot.client.util.APIPathMaker;
import com.melsatra.iot.client.util.NVIOTEndpoint;
import com.melsatra.iot.common.model.NVAPIType;
import com.melsatra.iot.common.model.NVAPIVersion;
import com.melsatra.iot.common.model.NVRegion;
import com.melsatra.iot.common.model.api.request.CreateOrUpdateDeviceShareRequest;
import com.melsatra.iot.common.model.api.request.GetDevicesLiveInfoRequest;
import com.melsatra.iot.common.model.api.request.GetTokenRequest;
import com.melsatra.iot.common.model.api.request.UpdateDeviceRequest;
import com.melsatra.iot.common.model.api.request.UpdateUnitsRequest;
import com.melsatra.iot.common.model.api.response.CommonErrorResponse;
import com.melsatra.iot.common.model.api.response.GetDeviceRegionNameResponse;
import com.melsatra.iot.common.model.api.response.GetDeviceSharesResponse;
import com.melsatra.iot.common.model.api.response.GetDevicesLiveInfoResponse;
import com.melsatra.iot.common.model.api.response.GetDevicesResponse;
import com.melsatra.iot.common.model.api.response.GetSystemTimeResponse;
import com.melsatra.iot.common.model.device.DeviceLiveInfo;
import com.melsatra.iot.common.model.device.DeviceNode;
import com.melsatra.iot.common.model.device.DeviceShareNode;
import com.melsatra.iot.common.model.device.DeviceTag;
import com.melsatra.iot.common.model.device.DeviceUnits;
import com.melsatra.iot.common.model.device.DeviceUserRelationType;
import com.melsatra.iot.common.model.device.UnitObj;
import com.melsatra.iot.common.model.user.UserCredential;
import com.melsatra.iot.common.model.user.UserToken;
import com.melsatra.iot.utils.BinaryUtils;

import java.util.Calendar;
import java.util.List;

public class DefaultClient extends BasicClient implements NVIOTClient{
    UserCredential      userCredential;
    /**
     * Cached token for this region, where null means a login is needed. It is set by
     * assertUserToken and cleared on a 401 reply or a successful logout.
     */
    UserToken           userToken;
    NVIOTKeyManager keyManager;
    /**
     * Its name is the key under which tokens are loaded, stored and removed in the key manager,
     * and it also selects the endpoint for every request.
     */
    NVRegion            region;
    /**
     * Fixed to the default version and passed, with region and API type, to each endpoint lookup.
     */
    NVAPIVersion        apiVersion;
    
    /**
     * Reads the credential and this region's token from the key manager at construction, so a
     * still-valid stored token lets the first call skip login.
     */
    public DefaultClient(String UCID, NVIOTKeyManager keyManager, NVRegion region) {
        super(UCID);
        this.keyManager = keyManager;
        this.region = region;
        this.apiVersion = NVAPIVersion.DEFAULT_APIVERSION;
        //local keys
        updateLocalKeys();
    }
    
    // -- initializers
    private void updateLocalKeys() {
        // Either value may be null: assertUserToken treats a null token as needing renewal, and
        // assertUserCredential rejects a null credential.
        this.userCredential = keyManager.loadUserCredential();
        this.userToken = keyManager.loadTokenByRegion(region.getName());
    }
    
    // -- helper methods
    private void handleErrorResponse(PlainHttpResponse response) throws NVIOTServiceException, NVIOTClientException {
        // A 401 means the server no longer accepts the token, so it is dropped from both storage
        // and memory and the next assertUserToken logs in again instead of reusing it.
        if (response.getCode() == Status.CLIENT_ERROR_UNAUTHORIZED.getCode()) {
            keyManager.removeTokenByRegion(region.getName());
            this.userToken = null;
        }
        // Parses the server's error body for its code and message. Both branches throw, so this
        // method never returns normally and every unexpected status reaches the caller as an
        // exception.
        CommonErrorResponse r = gson.fromJson(response.getBody(), CommonErrorResponse.class);
        if (r == null) {
            throw new NVIOTClientException("Parse CommonErrorResponse Error");
        } else {
            throw new NVIOTServiceException(r.getErrCode(), r.getErrMsg());
        }
    }
    
    private UserToken userLogin() throws NVIOTServiceException, NVIOTClientException {
        // Login always targets the device API endpoint and overwrites the shared endpoint, which
        // is why each public method sets its own endpoint only after assertUserToken.
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        GetTokenRequest request = new GetTokenRequest();
        request.setUsername(userCredential.getUsername());
        request.setPassword(userCredential.getPassword());
        
        // The auth header is the Base64 of the username's bytes in the platform default charset,
        // and the JSON body carries the username and password.
        PlainHttpResponse response = post(APIPathMaker.getToken())
                .auth(BinaryUtils.toBase64(userCredential.getUsername().getBytes()))
                .body(gson.toJson(request)).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            UserToken token = gson.fromJson(response.getBody(), UserToken.class);
            if (token == null) {
                throw new NVIOTClientException("Parse gson Error.");
            } else{
                return token;
            }
        } else if (response.getCode() == Status.CLIENT_ERROR_FORBIDDEN.getCode()) {
            keyManager.removeUserCredential();
            keyManager.removeAllToken();
            throw new NVIOTUserAuthFailedException("User login failed.");
        } else {
            handleErrorResponse(response);
        }
        
        return null;
    }
    
    // -- assert methods
    private void assertUserCredential() throws NVIOTUserAuthFailedException {
        // Rejects a missing credential, or a null or empty username or password, before any login
        // is tried. For example, a username of "" fails here with no request sent.
        if (this.userCredential == null 
                || this.userCredential.getUsername() == null || this.userCredential.getUsername().length() <= 0
                || this.userCredential.getPassword() == null || this.userCredential.getPassword().length() <= 0
                ) {
            throw new NVIOTUserAuthFailedException("Invalid UserCredential.");
        }
    }

    public void assertUserToken() throws NVIOTUserAuthFailedException, NVIOTClientException {
        // Renews when the token is absent or empty, has no expiry, or has expired. Expiry is
        // compared with the current epoch time in milliseconds: with expires 1,000 and now 1,500
        // the token is renewed, and at expires equal to now it is also renewed because the test is
        // <=.
        if (this.userToken == null || this.userToken.getToken() == null 
                || this.userToken.getToken().length() <= 0 || this.userToken.getExpires() == null
                || this.userToken.getExpires() <= Calendar.getInstance().getTimeInMillis()) {
            // The stale stored token is removed before logging in, so a failed login leaves no
            // outdated token in the key manager.
            keyManager.removeTokenByRegion(region.getName());
            assertUserCredential();
            try {
                this.userToken = userLogin();
                if (this.userToken != null) {
                    // The fresh token is persisted under this region's name, so a client created
                    // later for the same region loads it in its constructor.
                    keyManager.storeTokenByRegion(region.getName(), this.userToken);
                    return;
                }
            } catch (NVIOTUserAuthFailedException e) {
                throw e;
            } catch (NVIOTServiceException e) {
                // A service error carrying the 403 code becomes an auth failure whose message is
                // the username. Any other code becomes a client exception whose message is only
                // the numeric code.
                if (e.getErrCode() == Status.CLIENT_ERROR_FORBIDDEN.getCode()) {
                    throw new NVIOTUserAuthFailedException(userCredential.getUsername());
                }
                e.printStackTrace();
                throw new NVIOTClientException(String.valueOf(e.getErrCode()));
            }
            // Reached only when login yields a null token without throwing.
            throw new NVIOTUserAuthFailedException("Faield to Get UserToken in Region:" + region.getName());
        }
    }
    
    // -- interfaces to IOT cloud

    @Override
    public boolean createDevice(String deviceID, String deviceTag) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        // Must come before setEndpointURL, because a login inside it switches the endpoint to the
        // device API and the next line switches it back to the user API for this request.
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.UserAPI, apiVersion));
        DeviceTag dt = new DeviceTag();
        dt.setDeviceID(deviceID);
        dt.setDeviceTag(deviceTag);
        // The device ID and tag go as JSON in the body. Only 204 counts as success, so even a 200
        // reply is passed to handleErrorResponse and thrown.
        PlainHttpResponse response = post(APIPathMaker.getDevices()).auth(this.userToken.getToken()).body(gson.toJson(dt)).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public boolean deleteDevice(String deviceID) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.UserAPI, apiVersion));
        // The device ID is placed in the path, and no body is sent.
        PlainHttpResponse response = delete(APIPathMaker.getDevice(deviceID)).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public boolean createDeviceShare(String deviceID, Long userID, boolean enable) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.UserAPI, apiVersion));
        CreateOrUpdateDeviceShareRequest r = new CreateOrUpdateDeviceShareRequest();
        r.setEnable(enable);
        // The share is addressed by the device ID and the user ID in string form in the path, and
        // the body carries only the enable flag. A null userID throws NullPointerException at
        // toString before any request is made.
        PlainHttpResponse response = post(APIPathMaker.getShare(deviceID, userID.toString())).auth(this.userToken.getToken()).body(gson.toJson(r)).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public boolean updateDeviceShare(String deviceID, Long userID, boolean enable) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.UserAPI, apiVersion));
        CreateOrUpdateDeviceShareRequest r = new CreateOrUpdateDeviceShareRequest();
        r.setEnable(enable);
        // Uses the same path and body as createDeviceShare, but sends them with PUT instead of
        // POST.
        PlainHttpResponse response = put(APIPathMaker.getShare(deviceID, userID.toString())).auth(this.userToken.getToken()).body(gson.toJson(r)).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public boolean deleteDeviceShare(String deviceID, Long userID) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.UserAPI, apiVersion));
        // Identifies the share by path alone and sends no body.
        PlainHttpResponse response = delete(APIPathMaker.getShare(deviceID, userID.toString())).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public boolean updateDeviceSummary(String deviceID, String deviceName) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.UserAPI, apiVersion));
        UpdateDeviceRequest r = new UpdateDeviceRequest();
        r.setDeviceName(deviceName);
        // Only the device name is sent in the body, and the device is identified by the path on
        // the user API endpoint.
        PlainHttpResponse response = put(APIPathMaker.getDevice(deviceID)).auth(this.userToken.getToken()).body(gson.toJson(r)).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public boolean userLogout() throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        // If the cached token has expired, this first logs in to get a fresh token and then
        // deletes that one on the server.
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        // Logging out deletes the token on the server, then here and in the key manager.
        PlainHttpResponse response = delete(APIPathMaker.getToken()).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            // Local cleanup runs only after the server confirms with 204. On any other status the
            // token stays cached unless that status is 401, which handleErrorResponse clears.
            keyManager.removeTokenByRegion(region.getName());
            this.userToken = null;
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public List<DeviceNode> getDevices(DeviceUserRelationType relationType) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        // The relation type is appended as the dt query parameter in its toString form.
        PlainHttpResponse response = get(APIPathMaker.getDevices() + "?dt=" + relationType.toString()).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            // A null parse result, such as one from an empty body, is reported as a client error.
            // Otherwise the device list is returned exactly as parsed.
            GetDevicesResponse r = gson.fromJson(response.getBody(), GetDevicesResponse.class);
            if (r == null) {
                throw new NVIOTClientException("Error parse gson body");
            } else {
                return r.getDeviceNodes();
            }
        } else {
            handleErrorResponse(response);
        }
        return null;
    }

    @Override
    public List<DeviceShareNode> getDeviceShares(String deviceID) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        // Reads the share list for one device, and the list is returned exactly as the parsed
        // response holds it.
        PlainHttpResponse response = get(APIPathMaker.getShares(deviceID)).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            GetDeviceSharesResponse r = gson.fromJson(response.getBody(), GetDeviceSharesResponse.class);
            if (r == null) {
                throw new NVIOTClientException("Error parse gson body");
            } else {
                return r.getShareNodes();
            }
        } else {
            handleErrorResponse(response);
        }
        return null;
    }

    @Override
    public DeviceUnits getDevice(String deviceID) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        PlainHttpResponse response = get(APIPathMaker.getDevice(deviceID)).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            // The whole body is parsed as DeviceUnits and returned directly, with no wrapper
            // response type.
            DeviceUnits r = gson.fromJson(response.getBody(), DeviceUnits.class);
            if (r == null) {
                throw new NVIOTClientException("Error parse gson body");
            } else {
                return r;
            }
        } else {
            handleErrorResponse(response);
        }
        return null;
    }

    @Override
    public boolean updateDeviceUnits(String deviceID, List<UnitObj> units) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        UpdateUnitsRequest r = new UpdateUnitsRequest();
        r.setUnits(units);
        // The unit list is wrapped in a request object and sent with PUT. As with the other
        // updates, success is 204.
        PlainHttpResponse response = put(APIPathMaker.getUnits(deviceID)).auth(this.userToken.getToken()).body(gson.toJson(r)).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_NO_CONTENT.getCode()) {
            return true;
        } else {
            handleErrorResponse(response);
        }
        return false;
    }

    @Override
    public UnitObj getUnit(String deviceID, String unitTag) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        // The unit is addressed by device ID and unit tag in the path, and the body parses
        // straight into UnitObj.
        PlainHttpResponse response = get(APIPathMaker.getUnit(deviceID, unitTag)).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            UnitObj r = gson.fromJson(response.getBody(), UnitObj.class);
            if (r == null) {
                throw new NVIOTClientException("Error parse gson body");
            } else {
                return r;
            }
        } else {
            handleErrorResponse(response);
        }
        return null;
    }

    @Override
    public String getDeviceRegionName(String deviceID) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        PlainHttpResponse response = get(APIPathMaker.getDeviceRegion(deviceID)).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            GetDeviceRegionNameResponse ret = gson.fromJson(response.getBody(), GetDeviceRegionNameResponse.class);
            if (ret == null) {
                throw new NVIOTClientException("Error parse gson body");
            } else {
                // Returns only the region field of the reply and leaves this client's own region
                // unchanged.
                return ret.getRegion();
            }
        } else {
            handleErrorResponse(response);
        }
        return null;
    }

    @Override
    public List<DeviceLiveInfo> getDevicesLiveInfo(List<String> dids) throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        GetDevicesLiveInfoRequest request = new GetDevicesLiveInfoRequest();
        request.setDids(dids);
        // This read uses POST because the list of device IDs travels in the JSON body rather than
        // in the path.
        PlainHttpResponse response = post(APIPathMaker.getDevicesLiveinfo()).auth(userToken.getToken()).body(gson.toJson(request)).response();;
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            GetDevicesLiveInfoResponse ret = gson.fromJson(response.getBody(), GetDevicesLiveInfoResponse.class);
            if (ret == null) {
                throw new NVIOTClientException("Error parse gson body");
            } else {
                return ret.getDeviceLiveInfos();
            }
        } else {
            handleErrorResponse(response);
        }
        return null;
    }

    @Override
    public Long getSystemTime() throws NVIOTUserAuthFailedException, NVIOTServiceException, NVIOTClientException {
        // Even the server time requires a valid token, so this call can trigger a login.
        assertUserToken();
        
        setEndpointURL(NVIOTEndpoint.getEndpoint(region, NVAPIType.DeviceAPI, apiVersion));
        PlainHttpResponse response = get(APIPathMaker.getTime()).auth(this.userToken.getToken()).response();
        assertResponse(response);
        if (response.getCode() == Status.SUCCESS_OK.getCode()) {
            GetSystemTimeResponse ret = gson.fromJson(response.getBody(), GetSystemTimeResponse.class);
            if (ret == null) {
                throw new NVIOTClientException("Error parse gson body");
            } else {
                // Returns the time exactly as the server sent it.
                return ret.getTime();
            }
        } else {
            handleErrorResponse(response);
        }
        return null;
    }

}
