/*
 * Checks three decoders of the camera protocol: a two-channel info payload read back through a
 * packet round trip, video fragments fed through an assembler pipeline, and the layout of an
 * exception payload. Payloads are built with DataOutputStream, so each multi-byte field is
 * big-endian unless written otherwise.
 */
package com.belvenix.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvenix.video.FramePacket;
import com.belvenix.video.VideoChannel;
import com.belvenix.video.VideoFrame;
import com.belvenix.video.filter.FramePacketAssemblerFilter;
import com.belvenix.video.filter.VideoFilterPipeline;
import com.belvenix.video.filter.VideoFilterSink;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CameraProtocolTest {

    @Test
    public void channelListParsesLiveAndReplayChannels() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        // A leading count byte says two channel records follow. readChannelInfo must consume each
        // record's whole tail for the second record to line up.
        out.writeByte(2);
        // live channel with audio (type 3)
        out.writeByte(1); out.writeByte(15); out.writeShort(640); out.writeShort(480);
        out.writeInt(512000); out.writeByte(3);
        for (int i = 0; i < 5; i++) out.writeInt(i);
        // replay channel without audio (type 2)
        out.writeByte(2); out.writeByte(10); out.writeShort(320); out.writeShort(240);
        out.writeInt(128000); out.writeByte(2);
        out.writeInt(60); out.writeLong(1000L); out.writeLong(2000L);

        ProtocolPacket pp = new ProtocolPacket();
        pp.setType(2);
        pp.setPayload(baos.toByteArray());
        // Wraps the payload in a type-2 packet and reads it back, so the channel parse also covers
        // the packet framing.
        ProtocolPacket back = Protocol.readPacket(pp.getData());
        assertEquals(2, back.getType());

        List<VideoChannel> channels = CameraProtocol.readChannelInfo(back.getPayload());
        assertEquals(2, channels.size());
        VideoChannel live = channels.get(0);
        assertEquals(640, live.getWidth());
        assertEquals(480, live.getHeight());
        assertTrue(live.isLive());
        assertEquals(2, live.getGeneration());
        VideoChannel replay = channels.get(1);
        assertTrue(replay.isReplay());
        assertFalse(replay.isLive());
        assertEquals(1, replay.getGeneration());
    }

    private static byte[] videoPayload(int frameIndex, boolean key, int subTotal, int subIndex,
            byte[] data) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(baos);
        out.writeByte(1);
        // The flags byte is 4 for every fragment and 6 for a key fragment.
        out.writeByte((key ? 2 : 0) | 4);
        out.writeInt(frameIndex);
        // generation 2: the frame index is little-endian
        out.writeByte(frameIndex); out.writeByte(0); out.writeByte(0); out.writeByte(0);
        out.writeShort(subTotal);
        out.writeShort(subIndex);
        out.write(data);
        return baos.toByteArray();
    }

    @Test
    public void fragmentedFrameIsAssembledInSubIndexOrder() throws Exception {
        final List<Object> sunk = new ArrayList<Object>();
        VideoFilterPipeline pipeline = new VideoFilterPipeline();
        pipeline.add(new FramePacketAssemblerFilter());
        pipeline.setFilterSink(new VideoFilterSink() {
            public void dataSunk(Object data) { sunk.add(data); }
            // Any error inside the pipeline fails the test instead of being swallowed.
            public void exceptionCaught(Object data, Throwable e) { throw new AssertionError(e); }
        });

        // Frame 3 is never followed by another frame, so it stays open and only frame 2 reaches
        // the sink.
        byte[][] payloads = {
            videoPayload(1, false, 1, 0, new byte[] {9}),      // dropped: no key frame yet
            videoPayload(2, true, 2, 1, new byte[] {3, 4}),    // second half arrives first
            videoPayload(2, true, 2, 0, new byte[] {1, 2}),
            videoPayload(3, false, 1, 0, new byte[] {5}),      // closes frame 2
        };
        for (byte[] p : payloads) {
            // Parses with generation 2, the layout that videoPayload writes.
            FramePacket fp = VideoProtocol.parseFramePacket(VideoProtocol.parseVideoData(p), 2);
            pipeline.handleVideoData(fp);
        }

        assertEquals(1, sunk.size());
        VideoFrame frame = (VideoFrame) sunk.get(0);
        assertEquals(2, frame.getFrameIndex());
        assertTrue(frame.isKeyFrame());
        assertTrue(frame.isDone());
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (FramePacket fp : frame.getPackets()) {
            joined.write(fp.getData());
        }
        // The joined bytes 1, 2, 3, 4 show the packets were ordered by sub-index, not by arrival.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, joined.toByteArray());
    }

    @Test
    public void exceptionCodeIsTheFirstTwoBytesBigEndian() {
        // The code bytes 0x01 and 0x02 give 1 × 256 + 2 = 258. The message text starts after the
        // four zero bytes, at offset 6.
        byte[] payload = {0x01, 0x02, 0, 0, 0, 0, 'b', 'a', 'd'};
        ProtocolException e = Protocol.getException(payload);
        assertEquals(258, e.getCode());
        assertEquals("bad", e.getMessage());
    }
}
