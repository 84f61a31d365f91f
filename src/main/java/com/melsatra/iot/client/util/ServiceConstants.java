/*
 * Shared resource bundle base names and the default text encoding name.
 */
package com.melsatra.iot.client.util;

public interface ServiceConstants {
    public final String RESOURCE_NAME_COMMON = "common";
    public final String RESOURCE_NAME_ERR_RESPONSE = "errres";
    
    public final String DEFAULT_ENCODING = "utf-8";
}
