/*
 * Decodes a run of unit fixed headers from a byte buffer into a list, and encodes that list back
 * into bytes. decode keeps reading headers while the byte after the current position carries
 * neither action flag. It expands each header into copies for every lower instance ID. encode
 * writes each list entry into its own two-byte slot after a two-byte lead. Encoding after a decode
 * therefore emits the expanded entries, not the headers as read.
 */
package com.melsatra.iot.common.device.units.impl.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.melsatra.iot.common.device.exception.UnitDecodeException;
import com.melsatra.iot.common.device.exception.UnitEncodeException;
import com.melsatra.iot.common.device.units.DeviceMessageBody;
import com.melsatra.iot.common.device.units.DeviceMessageFixedHeader;
import com.melsatra.iot.common.device.units.UnitFactory;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class CapabilityBody extends DeviceMessageBody {
    @Expose
    @SerializedName("uh")
    public List<DeviceMessageFixedHeader> unitHeaders = null;


    @Override
    public DeviceMessageBody decode(ByteBuffer byteBuffer) throws UnitDecodeException {
        // Each decode call starts a fresh list, so headers from an earlier decode are dropped.
        unitHeaders = new ArrayList<>();
        // A capability lists headers with enable flags only; a header with an action flag is the
        // next unit, so the list ends there.
        while (byteBuffer.remaining() >= DeviceMessageFixedHeader.SIZE_FIXED_HEADER
                && (byteBuffer.get(byteBuffer.position() + 1)
                        & (DeviceMessageFixedHeader.MASK_ACTION_SET | DeviceMessageFixedHeader.MASK_ACTION_GET)) == 0) {
            DeviceMessageFixedHeader tmp = UnitFactory.decodeUnitFixedHeader(byteBuffer);
            if (tmp == null) {
                throw new UnitDecodeException(this.getClass().getCanonicalName());
            }
            // Expand the header into one entry per instance below the advertised instance ID
            for (int i = 0; i < tmp.instanceID; i++) {
                // Cloning gives each copy its own instanceID; setting it on tmp itself would
                // change the object that is added after the loop.
                DeviceMessageFixedHeader tmp2 = tmp.clone();
                tmp2.instanceID = i;
                unitHeaders.add(tmp2);
            }
            unitHeaders.add(tmp);
        }
        return this;
    }

    @Override
    public byte[] encode() throws UnitEncodeException {
        // The list starts as null and is only created by decode or set from outside; an empty list
        // encodes to just the two leading bytes.
        if (unitHeaders == null) {
            throw new UnitEncodeException(this.getClass().getCanonicalName());
        }

        // Two bytes per entry plus two leading bytes that this method leaves zero; three entries
        // give 8 bytes, with the entries at offsets 2, 4 and 6.
        byte[] rawdata = new byte[unitHeaders.size() * 2 + 2];
        // One scratch array is reused, and each header's encode writes into it before the bytes
        // are copied out, ahead of the next header overwriting it.
        byte[] buf = new byte[2];

        for (int i = 0; i < unitHeaders.size(); i++) {
            unitHeaders.get(i).encode(buf);
            System.arraycopy(buf, 0, rawdata, i * 2 + 2, buf.length);
        }
        return rawdata;
    }
}
