/*
 * Hands out the three storage services: live device and token state, user-device relations, and a
 * big-data service that declares no methods.
 */
package com.melsatra.iot.db;

import com.melsatra.iot.db.service.BigDataProvider;
import com.melsatra.iot.db.service.LiveInfoProvider;
import com.melsatra.iot.db.service.RelationProvider;

public interface DBServiceFactory {
    public LiveInfoProvider getLiveInfoProvider();
    public RelationProvider getRelationProvider();
    public BigDataProvider getBigDataProvider();
}
