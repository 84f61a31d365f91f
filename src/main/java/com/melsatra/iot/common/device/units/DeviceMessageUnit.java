/*
 * Pairs a fixed header with an optional body and decodes or encodes them in sequence. A body
 * exists only when the header's actSet flag is true, and its class comes from the UnitFactory type
 * switch.
 */
package com.melsatra.iot.common.device.units;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;

import java.nio.ByteBuffer;

public class DeviceMessageUnit{
    @Expose
    @SerializedName("head")
    public DeviceMessageFixedHeader header;
    @Expose
    @SerializedName("body")
    public DeviceMessageBody body;
    
    public DeviceMessageUnit(DeviceMessageFixedHeader header, DeviceMessageBody body) {
        super();
        this.header = header;
        this.body = body;
    }
    
    public DeviceMessageUnit() {
        super();
    }

    public DeviceMessageUnit decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        header = new DeviceMessageFixedHeader().decode(byteBuffer);
        if(header.actSet) { //响应 具有数据body
            body = UnitFactory.decodeUnitBody(byteBuffer, header.utype);
            // A null body means the type code has no body class; the failure is reported with this
            // class's name.
            if(body == null) throw new UnitDecodeException(this.getClass().getCanonicalName());
        }else{
            // Clears any body left from an earlier decode of the same object.
            body = null;
        }
        return this;
    }
    
    public byte[] encode() throws UnitEncodeException {
        if(header == null) throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] bodyBytes;
        if(header.actSet) {
            if(body == null) throw new UnitEncodeException(this.getClass().getCanonicalName());
            bodyBytes = body.encode();
            // The header is written into the first two bytes of the body's own array, so a body's
            // encoding must reserve them.
            return header.encode(bodyBytes);
        }
        return header.encode(new byte[DeviceMessageFixedHeader.SIZE_FIXED_HEADER]);
    }
    
}
