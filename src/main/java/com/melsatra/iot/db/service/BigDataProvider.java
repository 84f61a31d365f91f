/*
 * Declares no methods; it is the type DBServiceFactory.getBigDataProvider returns.
 */
package com.melsatra.iot.db.service;

public interface BigDataProvider {
}
