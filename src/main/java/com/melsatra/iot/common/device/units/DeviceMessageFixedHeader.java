/*
 * Reads and writes the two-byte header that starts each unit: byte 0 holds the unit type, and byte
 * 1 holds four flag bits and a 4-bit instance id. decode consumes these bytes from a buffer,
 * encode writes them into a caller's array, and Gson maps each field to a short JSON name.
 */
package com.melsatra.iot.common.device.units;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;

import java.nio.ByteBuffer;

public class DeviceMessageFixedHeader {
    /**
     * Unit type codes that UnitFactory.decodeUnitBody switches on to pick a body class; codes 0x05
     * to 0x09 have no constant here.
     */
    public static final int UTYPE_CAPABILITY = 0x00;
    public static final int UTYPE_SERVER_ADDR = 0x01;
    public static final int UTYPE_PASSWORD = 0x02;
    public static final int UTYPE_DATETIME = 0x03;
    public static final int UTYPE_EVENT = 0x04;
    public static final int UTYPE_SWITCH = 0x0A;
    public static final int UTYPE_RTIMER = 0x0B;
    public static final int UTYPE_STIMER = 0x0C;
    public static final int UTYPE_FORMALDEHYDE = 0x0D;
    public static final int UTYPE_TVOC = 0x0E;
    public static final int UTYPE_TRIGGER = 0x0F;
    public static final int UTYPE_ALARM = 0x10;
    public static final int UTYPE_INDICATOR = 0x11;
    public static final int UTYPE_WORKMODE = 0x12;
    public static final int UTYPE_BATTERY = 0x13;
    public static final int UTYPE_TEMPERATURE = 0x14;
    public static final int UTYPE_HUMIDITY = 0x15;
    public static final int UTYPE_CO2 = 0x16;
    public static final int UTYPE_ATM = 0x17;
    public static final int UTYPE_PM25 = 0x18; 
    
    public static final int SIZE_FIXED_HEADER = 0x02;
    
    //first byte
    @Expose
    @SerializedName("ut")
    public int utype;
    
    //second byte bit[7:4] flags, bit[3:0] instance id
    public static final byte MASK_ACTION_SET = (byte) 0x80;
    /**
     * When true, DeviceMessageUnit decodes and encodes a body after the header; otherwise the unit
     * is header only.
     */
    @Expose
    @SerializedName("as")
    public boolean actSet;
    public static final byte MASK_ACTION_GET = (byte) 0x40;
    @Expose
    @SerializedName("ag")
    public boolean actGet;
    public static final byte MASK_ENABLE_SET = (byte) 0x20;
    @Expose
    @SerializedName("es")
    public boolean enableSet;
    public static final byte MASK_ENABLE_GET = (byte) 0x10;
    @Expose
    @SerializedName("eg")
    public boolean enableGet;

    /**
     * Instance ids range from 0 to 15; encode keeps only the low four bits, so 18 is written as 2.
     */
    public static final byte MASK_UNIT_ID = (byte) 0x0F;
    @Expose
    @SerializedName("ii")
    public int instanceID;
    
    public DeviceMessageFixedHeader() {
    }
    
    public DeviceMessageFixedHeader decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        // Checking the length first raises UnitDecodeException instead of BufferUnderflowException
        // and leaves the buffer position unchanged.
        if(byteBuffer == null || byteBuffer.remaining() < SIZE_FIXED_HEADER) {
            throw new UnitDecodeException(byteBuffer==null? "ByteBuffer Null" : "BufferRemain:"+byteBuffer.remaining());
        }
        byte tmpByte = byteBuffer.get();
        // Masking with 0xFF keeps type codes above 0x7F positive: byte 0x94 gives 148, not -108.
        this.utype = tmpByte & 0xFF;
        tmpByte = byteBuffer.get();
        // Example: a second byte of 0x93 sets actSet and enableGet to true, sets actGet and
        // enableSet to false, and gives instanceID 3.
        this.actSet = (tmpByte & MASK_ACTION_SET) != 0;
        this.actGet = (tmpByte & MASK_ACTION_GET) != 0;
        this.enableSet = (tmpByte & MASK_ENABLE_SET) != 0;
        this.enableGet = (tmpByte & MASK_ENABLE_GET) != 0;
        this.instanceID = tmpByte & MASK_UNIT_ID;
        return this;
    }
    
    /**
     * rawdata must hold at least two bytes. Only indices 0 and 1 are overwritten, and the same
     * array is returned, so any bytes after them survive.
     */
    public byte[] encode(byte[] rawdata) {
        // byte 0: unit type identifier
        rawdata[0] = (byte) utype;
        // Clearing byte 1 first stops leftover bits in the array from mixing into the OR-ed flags.
        rawdata[1] = 0;
        // byte 1: operation
        // bit 7: action set
        rawdata[1] |= (actSet? MASK_ACTION_SET : 0);
        // bit 6: action get
        rawdata[1] |= (actGet? MASK_ACTION_GET : 0);
        // bit 5: enable set
        rawdata[1] |= (enableSet? MASK_ENABLE_SET : 0);
        // bit 4: enable get
        rawdata[1] |= (enableGet? MASK_ENABLE_GET : 0);
        // bit 3~0: unit instance index
        rawdata[1] |= (byte)(instanceID & MASK_UNIT_ID);
        
        return rawdata;
    }

    @Override
    public DeviceMessageFixedHeader clone() {
        DeviceMessageFixedHeader header = new DeviceMessageFixedHeader();
        header.utype = this.utype;
        header.actSet = this.actSet;
        header.actGet = this.actGet;
        header.enableSet = this.enableSet;
        header.enableGet = this.enableGet;
        header.instanceID = this.instanceID;
        return header;
    }
    
}
