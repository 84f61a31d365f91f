/*
 * Holds one on/off flag, decoded from a single byte and encoded as three bytes with the flag last.
 * A main method builds a one-shot timer unit wrapping a switch unit, prints it as JSON, and parses
 * the JSON back.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.common.device.units.DeviceMessageFixedHeader;
import com.melsatra.iot.common.device.units.DeviceMessageUnit;

import java.nio.ByteBuffer;

public class SwitchBody extends DeviceMessageBody {

    @Expose
    @SerializedName("on")
    public Boolean on;

    public SwitchBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        if (byteBuffer.remaining() < 1)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        // Any nonzero byte decodes as on, and encode writes exactly 0x01 or 0x00, so 0x7F
        // round-trips as 0x01.
        this.on = byteBuffer.get() == 0?Boolean.valueOf(false):Boolean.valueOf(true);
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        // A null flag cannot be encoded, so the call fails rather than defaulting to off.
        if (this.on == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] rawdata = new byte[3];
        rawdata[2] = (byte) (this.on.booleanValue()?0x01:0x00);
        return rawdata;
    }

    /**
     * Demonstration only. The outer unit carries an STimerBody with trigger 8 whose action unit is
     * a switch set on, so the JSON nests one unit inside another.
     */
    public static void main(String[] args) {
        DeviceMessageUnit u1 = new DeviceMessageUnit();
        u1.header = new DeviceMessageFixedHeader();
        u1.header.utype = DeviceMessageFixedHeader.UTYPE_STIMER;
        STimerBody trigger = new STimerBody();
        trigger.trigger = 8;
        u1.body = trigger;

        DeviceMessageUnit u2 = new DeviceMessageUnit();
        u2.header = new DeviceMessageFixedHeader();
        u2.header.utype = DeviceMessageFixedHeader.UTYPE_SWITCH;
        SwitchBody ssb = new SwitchBody();
        ssb.on = true;
        u2.body = ssb;
        trigger.actionUnit = u2;
        // Only @Expose fields are written, null fields appear as JSON null, and the output is
        // indented.
        Gson gson = new GsonBuilder()
	    	          .excludeFieldsWithoutExposeAnnotation()
			          .serializeNulls()
			          .setPrettyPrinting()
			          .create();
        String str = gson.toJson(u1);
        System.out.println(str);
        // The TypeToken gives Gson the target type. The following lines print the parsed header
        // type and the parsed body serialized again with the same settings.
        DeviceMessageUnit u = gson.fromJson(str, new TypeToken<DeviceMessageUnit>(){}.getType());
        System.out.println(u.header.utype);
        System.out.println(gson.toJson(u.body));
    }
}
