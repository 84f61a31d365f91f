/*
 * Holds a comparison operator and a nested device unit. decode reads one byte as the operator's
 * ordinal, then decodes the unit from the rest of the buffer. encode writes the ordinal at offset
 * 2 after two zero bytes and copies the unit's bytes from offset 3. TriggerOperator maps each
 * operator to its symbol string and back.
 */
package com.melsatra.iot.common.device.units.impl;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.common.device.units.DeviceMessageUnit;

import java.nio.ByteBuffer;

public class TriggerBody extends DeviceMessageBody {

    @Expose
    @SerializedName("oper")
    public TriggerOperator operator;

    @Expose
    @SerializedName("unit")
    public DeviceMessageUnit unit;

    public TriggerBody() {
        super();
    }

    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        // Three bytes is the minimum: one operator byte plus at least two for the nested unit.
        if (byteBuffer.remaining() < 3)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        int operatorIndex = byteBuffer.get() & 0xFF;
        TriggerOperator[] operators = TriggerOperator.values();
        // Only ordinals 0 to 5 exist, so a byte of 6 or 0xFF is rejected, while 0x03 maps to
        // GreaterEqual.
        if (operatorIndex >= operators.length)
            throw new UnitDecodeException(this.getClass().getCanonicalName());
        this.operator = operators[operatorIndex];
        this.unit = (new DeviceMessageUnit()).decode(byteBuffer);
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        if (this.operator == null || this.unit == null)
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        byte[] u1 = this.unit.encode();
        // An empty encoding is rejected as well as null, so the result is at least four bytes
        // long.
        if (u1 == null || u1.length <= 0) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }
        byte[] rawdata = new byte[u1.length + 3];
        rawdata[2] = (byte) (this.operator.ordinal() & 0xFF);
        System.arraycopy(u1, 0, rawdata, 3, u1.length);
        return rawdata;
    }

    /**
     * Encoded as a single byte holding the ordinal, so the order of entries matters.
     */
    public enum TriggerOperator {
        Equal("="),
        NotEqual("!="),
        Greater(">"),
        GreaterEqual(">="),
        Less("<"),
        LessEqual("<=");

        /**
         * Equal has ordinal 0, so it is encoded as byte 0x00.
         */
        public static final TriggerOperator DEFAULT_TRIGGER = Equal;

        private final String name;

        TriggerOperator(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Matches the symbol string, so ">=" gives GreaterEqual. An unknown symbol throws
         * IllegalArgumentException, and a null one throws NullPointerException from the equals
         * call.
         */
        public static TriggerOperator fromName(String operName) {
            for (TriggerOperator operator : TriggerOperator.values()) {
                if (operName.equals(operator.getName())) {
                    return operator;
                }
            }
            throw new IllegalArgumentException("Cannot create enum from " + operName + " value!");
        }
    }

}
