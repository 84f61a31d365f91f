/*
 * Keeps one process-wide factory that holds a UCID and a key manager, and makes a new
 * DefaultClient for each region asked for. init must run before getClient, or getClient returns
 * null.
 */
package com.melsatra.iot.client;

import com.melsatra.iot.client.impl.DefaultClient;
import com.melsatra.iot.common.model.NVRegion;

public class NVIOTClientFactory {
    private static NVIOTClientFactory factory = null;
    private NVIOTClientFactory() {}
    private String UCID;
    private NVIOTKeyManager keyManager;

    public static NVIOTClientFactory getInstance() {
        if (factory == null) {
            factory = new NVIOTClientFactory();
        }
        return factory;
    }

    /**
     * Each call overwrites both stored values on the single instance, and clients made later use
     * the newest pair.
     */
    public static void init(String UCID, NVIOTKeyManager keyManager) {
        NVIOTClientFactory.getInstance().UCID = UCID;
        NVIOTClientFactory.getInstance().keyManager = keyManager;
    }

    public NVIOTClient getClient(NVRegion region) {
        // Returns null instead of throwing when init has not run or no region is given, so callers
        // must check the result.
        if (UCID == null || keyManager == null || region == null) {
            return null;
        }
        return new DefaultClient(this.UCID, this.keyManager, region);
    }
}
