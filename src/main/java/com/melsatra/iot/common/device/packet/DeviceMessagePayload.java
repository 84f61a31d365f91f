package com.melsatra.iot.common.device.packet;

/**
 * Base for payloads made of device message units; subclasses supply the byte format.
 */
public abstract class DeviceMessagePayload {
    public byte[] encode() {
        return doEncode();
    }
    /**
     * Decode Bytes to DeviceMessagePayload.
     *  
     * @param rawdata array of bytes include the data to decode.
     * @return the decoded object.
     */
    public DeviceMessagePayload decode(byte[] rawdata) {
        // Subclasses fill and return this instance rather than a new one.
        return doDecode(rawdata);
    }
    
    protected abstract byte[] doEncode();
    protected abstract DeviceMessagePayload doDecode(byte[] rawdata);
}
