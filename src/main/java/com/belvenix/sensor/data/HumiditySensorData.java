/*
 * Holds a humidity value that SensorData.decode reads as a little-endian int from payload bytes 1
 * to 4.
 */
package com.belvenix.sensor.data;

public class HumiditySensorData extends SensorData{
    public int humidity;
}
