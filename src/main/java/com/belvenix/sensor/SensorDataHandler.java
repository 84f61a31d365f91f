/*
 * Declares the callbacks a sensor data consumer implements: one takes a transport channel, one an
 * untyped decoded reading, one a running byte total, and one a raw state byte array.
 */
package com.belvenix.sensor;

import com.belvenix.net.common.TransportChannel;

public interface SensorDataHandler {
    void handlerTransportChannel(TransportChannel tc);

    void sensorDataUpdate(Object sd);

    void countDataUpdate(long totalBytes);

    void sdStateUpdate(byte[] state);

    void onDataChannelReceived();
}
