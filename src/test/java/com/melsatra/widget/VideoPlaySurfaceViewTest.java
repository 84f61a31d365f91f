/*
 * Plays the Living room camera through VideoPlaySurfaceView, then acts as an RTSP client on
 * loopback port 5540 to check what the view serves. It sends OPTIONS and DESCRIBE, takes the SPS
 * and PPS from the SDP, then sends SETUP with a UDP port and PLAY. It then rebuilds H.264 NAL
 * units from the RTP packets, single or fragmented, and feeds them to NetviewCodec until a frame
 * decodes. Finally it checks that frame's colour. The finally block closes both sockets and stops
 * the view.
 */
package com.melsatra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.VideoTime;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.oneeasypad.AppServerRule;
import com.melsatra.standin.CameraStandIn;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaySurfaceViewTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /**
     * Sends the request whole and takes what a single read returns, up to 4096 bytes, as the
     * answer. The answer text is the assertion message, so a failure shows what the server said.
     */
    private static String request(Socket rtsp, String request) throws Exception {
        OutputStream out = rtsp.getOutputStream();
        out.write(request.getBytes());
        out.flush();
        InputStream in = rtsp.getInputStream();
        byte[] buf = new byte[4096];
        int n = in.read(buf);
        String answer = new String(buf, 0, n);
        assertTrue(answer, answer.startsWith("RTSP/1.0 200 OK"));
        return answer;
    }

    /**
     * Prefixes the Annex B start code 00 00 00 01 that the decoder expects. Bytes 0 to 2 stay zero
     * from array creation. For example, a 10-byte NAL becomes 14 bytes.
     */
    private static byte[] startCode(byte[] nal) {
        byte[] out = new byte[nal.length + 4];
        out[3] = 1;
        System.arraycopy(nal, 0, out, 4, nal.length);
        return out;
    }

    @Test
    public void rtspClientGetsTheSdpAndRtpThatDecodesToTheCamerasPicture() throws Exception {
        NVUserCredentials user = new NVUserCredentials();
        user.setUsername("demo");
        user.setPassword("demo1234");
        ClientCameraNode livingRoom = AppServerRule.demoCamera("Living room");
        VideoPlaySurfaceView view = new VideoPlaySurfaceView(RuntimeEnvironment.getApplication(), livingRoom, user, 1,
                new VideoTime(), new VideoTime());
        view.setHandler(new Handler(Looper.getMainLooper()));
        view.playVideo();

        Socket rtsp = null;
        // The view opens its RTSP port asynchronously, so connecting is retried up to 100 times,
        // 100 ms apart.
        for (int i = 0; i < 100 && rtsp == null; i++) {
            try {
                rtsp = new Socket(InetAddress.getLoopbackAddress(), 5540);
            } catch (java.net.ConnectException e) {
                Thread.sleep(100);
            }
        }
        // Port 0 takes a free port. The 5000 ms timeout makes receive throw instead of hanging
        // when no RTP arrives.
        DatagramSocket rtp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        rtp.setSoTimeout(5000);
        try {
            request(rtsp, "OPTIONS rtsp://127.0.0.1:5540/0.264 RTSP/1.0\r\nCSeq: 1\r\n\r\n");
            String sdp = request(rtsp, "DESCRIBE rtsp://127.0.0.1:5540/0.264 RTSP/1.0\r\nCSeq: 2\r\n\r\n");
            // Captures the six-hex-digit profile-level-id and the two Base64 parameter sets, which
            // are split at the comma and end at the CR.
            Matcher m = Pattern.compile("profile-level-id=([0-9A-F]{6});sprop-parameter-sets=([^,]+),([^\\r]+)").matcher(sdp);
            assertTrue(sdp, m.find());
            byte[] sps = Base64.decode(m.group(2), Base64.DEFAULT);
            byte[] pps = Base64.decode(m.group(3), Base64.DEFAULT);
            // The low five bits of a NAL header are its type: 7 is an SPS and 8 is a PPS.
            assertEquals(7, sps[0] & 0x1f);
            assertEquals(8, pps[0] & 0x1f);
            // By the H.264 RTP payload format, profile-level-id is the SPS bytes 1 to 3 (profile,
            // constraint flags, level) in hex.
            assertEquals(String.format("%02X%02X%02X", sps[1], sps[2], sps[3]), m.group(1));
            // The RTP port and the one after it (for RTCP) form the client_port pair.
            request(rtsp, "SETUP rtsp://127.0.0.1:5540/0.264/track1 RTSP/1.0\r\nCSeq: 3\r\nTransport: RTP/AVP;unicast;client_port="
                    + rtp.getLocalPort() + "-" + (rtp.getLocalPort() + 1) + "\r\n\r\n");
            String play = request(rtsp, "PLAY rtsp://127.0.0.1:5540/0.264 RTSP/1.0\r\nCSeq: 4\r\nSession: 0\r\n\r\n");
            assertTrue(play, play.contains("RTP-Info: url:"));

            NetviewCodec codec = new NetviewCodec();
            codec.h264DecInit(CameraStandIn.WIDTH, CameraStandIn.HEIGHT);
            byte[] rgb565 = new byte[CameraStandIn.WIDTH * CameraStandIn.HEIGHT * 2];
            // The SPS and PPS go first so the decoder has its parameters before any slice.
            codec.h264DecOneFrame(startCode(sps), sps.length + 4, rgb565);
            codec.h264DecOneFrame(startCode(pps), pps.length + 4, rgb565);
            ByteArrayOutputStream fu = new ByteArrayOutputStream();
            boolean picture = false;
            byte[] buf = new byte[2048];
            for (int i = 0; i < 400 && !picture; i++) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                rtp.receive(p);
                // The low seven bits of RTP byte 1 are the payload type, which is expected to be
                // 96.
                assertEquals(96, buf[1] & 0x7f);
                // The payload starts after the 12-byte fixed RTP header.
                byte[] payload = java.util.Arrays.copyOfRange(buf, 12, p.getLength());
                byte[] nal = null;
                // Type 28 is an FU-A fragment. On the start bit (0x80) the NAL header is rebuilt
                // from the indicator's F and NRI bits and the FU header's type. For example,
                // indicator 0x7C with FU header 0x85 gives 0x60 | 0x05 = 0x65. The end bit (0x40)
                // completes the NAL.
                if ((payload[0] & 0x1f) == 28) {
                    if ((payload[1] & 0x80) != 0) {
                        fu.reset();
                        fu.write((payload[0] & 0xe0) | (payload[1] & 0x1f));
                    }
                    fu.write(payload, 2, payload.length - 2);
                    if ((payload[1] & 0x40) != 0) {
                        nal = fu.toByteArray();
                    }
                } else {
                    // Any other type is a single NAL unit packet and is used as it stands.
                    nal = payload;
                }
                if (nal != null) {
                    // A positive result means a picture was decoded; the loop gives up after 400
                    // packets.
                    picture = codec.h264DecOneFrame(startCode(nal), nal.length + 4, rgb565) > 0;
                }
            }
            assertTrue("a picture from RTP", picture);
            // Bytes 1000 and 1001 are pixel 500, read as little-endian RGB565.
            int px = (rgb565[1000] & 0xff) | (rgb565[1001] & 0xff) << 8;
            // Red's five bits are shifted left by 3 and green's six bits by 2, and each must come
            // within 16 of d3 and 2f. For example, a red field of 26 gives 208, which is 3 from
            // 0xd3 (211). Blue is not checked.
            assertTrue(Math.abs(((px >> 11) << 3) - 0xd3) < 16);
            assertTrue(Math.abs((((px >> 5) & 0x3f) << 2) - 0x2f) < 16);
        } finally {
            rtp.close();
            rtsp.close();
            view.stop();
        }
    }
}
