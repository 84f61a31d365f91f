/*
 * Composes an HTTP base URL from a region's enum ordinal, the API type name and the version name,
 * so reordering the NVRegion constants changes the host each region maps to.
 */
package com.melsatra.iot.client.util;

import com.melsatra.iot.common.model.NVAPIType;
import com.melsatra.iot.common.model.NVAPIVersion;
import com.melsatra.iot.common.model.NVRegion;

public class NVIOTEndpoint {
    private static final String ENDPOINT_FORMAT = "http://r%d%s.iot.example/api/%s";
    private static final String ENDPOINT_FORMAT2 = "http://r%d%s.iot.example/api/%s";
    
    public static final String getEndpoint(NVRegion rgn, NVAPIType api, NVAPIVersion ver) {
        return String.format(ENDPOINT_FORMAT, rgn.ordinal(), api.getName(), ver.getName());
    }
}
