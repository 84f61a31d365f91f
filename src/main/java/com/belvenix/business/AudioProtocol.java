/*
 * Decodes audio packets. A parse method splits the raw bytes into a channel id, three flag bits
 * and a payload. parseFramePacket then reads that payload's frame header into a FramePacket.
 * Failures while reading are rethrown as ProtocolException.
 */
package com.belvenix.business;

import com.belvenix.util.common.ArrayUtils;
import com.belvenix.video.FramePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class AudioProtocol {

    /**
     * Byte 0 is the channel id and byte 1 holds the flags (bit 0 header, bit 1 keyframe, bit 2
     * fragmented); the rest is payload. For example, flags 0x06 mean keyframe and fragmented but
     * not header. Null or shorter-than-two-byte input ends in ProtocolException.
     */
    public static AudioData parseAudioData(byte[] data) throws ProtocolException {
        AudioData ad = new AudioData();
        try{
            ad.setChannelId(data[0]);
            ad.setHeader((data[1] & 1) != 0);
            ad.setKeyframe((data[1] & 2) != 0);
            ad.setFragmented((data[1] & 4) != 0);
            ad.setData(ArrayUtils.copyOfRange(data, 2, data.length));
        } catch (Throwable t) {
            throw new ProtocolException("Error when parsing audio packet", t);
        }
        return ad;
    }

    //201 packet has three bytes at beginning
    public static AudioData parseAudioDataType201(byte[] data) throws ProtocolException {
        AudioData ad = new AudioData();
        try{
            ad.setChannelId(data[1]);
            ad.setHeader((data[2] & 1) != 0);
            ad.setKeyframe((data[2] & 2) != 0);
            ad.setFragmented((data[2] & 4) != 0);
            ad.setData(ArrayUtils.copyOfRange(data, 3, data.length));
        } catch (Throwable t) {
            throw new ProtocolException("Error when parsing audio packet", t);
        }
        return ad;
    }

    public static FramePacket parseFramePacket(AudioData ad) throws ProtocolException {
        // This check sits outside the try, so the header error reaches the caller without a
        // wrapped cause.
        if(ad.isHeader()){
            throw new ProtocolException("Audio header is not in a frame packet");
        }

        try {
            byte[] data = ad.getData();
            FramePacket p = new FramePacket();

            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            byte[] frameIdArray = new byte[4];

            // The sequence id is big-endian but the frame index is little-endian. Its bytes are
            // stored reversed before a big-endian read, so 01 00 00 00 yields index 1.
            p.setSeqId(in.readInt());
            frameIdArray[3] = in.readByte();
            frameIdArray[2] = in.readByte();
            frameIdArray[1] = in.readByte();
            frameIdArray[0] = in.readByte();
            DataInputStream frameDis = new DataInputStream(new ByteArrayInputStream(frameIdArray));
            p.setFrameIndex(frameDis.readInt());
            p.setKeyFrame(ad.isKeyframe());

            // Only fragmented packets carry the two big-endian shorts; an unfragmented packet
            // counts as part 0 of 1.
            if(ad.isFragmented()){
                p.setSubTotal(in.readShort());
                p.setSubIndex(in.readShort());
            } else {
                p.setSubTotal(1);
                p.setSubIndex(0);
            }

            // available() on a ByteArrayInputStream is exactly the number of bytes left after the
            // header.
            byte[] payload = new byte[in.available()];
            in.readFully(payload);
            p.setData(payload);

            return p;
        } catch (Throwable t) {
            throw new ProtocolException("Error when parsing audio packet", t);
        }
    }

}
