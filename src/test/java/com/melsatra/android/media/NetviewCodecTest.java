/*
 * Feeds camera media from CameraStandIn through NetviewCodec: an H.264 unit split into NAL units
 * and decoded to RGB565, and AAC frames decoded to 16-bit PCM. The picture is checked against the
 * colour passed to the constructor, and the sound must have a peak level inside a set band.
 */
package com.melsatra.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melsatra.standin.CameraStandIn;

import org.junit.Test;

public class NetviewCodecTest {

    @Test
    public void decodesTheCamerasPictureNalByNalToRgb565() {
        // 0x2e9e44 is the colour that the sampled pixel is compared with below.
        CameraStandIn camera = new CameraStandIn(0x2e9e44, true);
        byte[] unit = camera.video.get(0);
        NetviewCodec codec = new NetviewCodec();
        assertEquals(0, codec.h264DecInit(CameraStandIn.WIDTH, CameraStandIn.HEIGHT));
        byte[] rgb565 = new byte[CameraStandIn.WIDTH * CameraStandIn.HEIGHT * 2];
        int pictures = 0;
        int start = 0;
        // Splits on 00 00 00 01 start codes. Starting at 4 keeps the code at offset 0 inside the
        // first NAL, and i == length flushes the last one.
        for (int i = 4; i <= unit.length; i++) {
            if (i == unit.length || (unit[i] == 0 && unit[i + 1] == 0 && unit[i + 2] == 0 && unit[i + 3] == 1)) {
                byte[] nal = java.util.Arrays.copyOfRange(unit, start, i);
                // Counts the NALs that return a positive value, and the test expects exactly one
                // of them.
                pictures += codec.h264DecOneFrame(nal, nal.length, rgb565) > 0 ? 1 : 0;
                start = i;
            }
        }
        assertEquals(1, pictures);
        // Pixel 500 is read little-endian from bytes 1000 and 1001. Each field is shifted back to
        // 8 bits, red and blue by 3 and green by 2, and must lie within 16 of 0x2e, 0x9e and 0x44.
        int px = (rgb565[1000] & 0xff) | (rgb565[1001] & 0xff) << 8;
        assertTrue(Math.abs(((px >> 11) << 3) - 0x2e) < 16);
        assertTrue(Math.abs((((px >> 5) & 0x3f) << 2) - 0x9e) < 16);
        assertTrue(Math.abs(((px & 0x1f) << 3) - 0x44) < 16);
    }

    @Test
    public void decodesAnAacFrameToPcmAndAGarbledOneToNothing() {
        CameraStandIn camera = new CameraStandIn(0, true);
        NetviewCodec codec = new NetviewCodec();
        codec.aacDecInit();
        NetviewCodec.AACDecodeResult out = new NetviewCodec.AACDecodeResult();
        int len = 0;
        for (byte[] frame : camera.audio) {
            // Only the last frame's result is kept. 2048 bytes are 1024 mono 16-bit samples.
            len = codec.aacDecOneFrame(frame, out);
        }
        assertEquals(2048, len);
        assertEquals(CameraStandIn.SAMPLE_RATE, out.samplerate);
        assertEquals(1, out.channel);
        int peak = 0;
        for (int i = 0; i < out.data.length; i += 2) {
            // Samples are signed 16-bit little-endian. The high byte is not masked, so its sign
            // carries into the short.
            peak = Math.max(peak, Math.abs((short) ((out.data[i] & 0xff) | (out.data[i + 1] << 8))));
        }
        assertTrue("a tone, not silence: " + peak, peak > 2000 && peak < 12000);

        NetviewCodec.AACDecodeResult bad = new NetviewCodec.AACDecodeResult();
        // A three-byte frame yields a negative result and leaves an empty data array.
        assertTrue(codec.aacDecOneFrame(new byte[] {1, 2, 3}, bad) < 0);
        assertEquals(0, bad.data.length);
    }
}
