/*
 * Runs the camera client under Robolectric against the app server that AppServerRule provides. The
 * first test takes a client from a refused login through an IR setting and a camera-info query,
 * then logs in through a RequestMaker with a fixed address. The second test opens two video
 * streams to one camera and checks that closing or stopping one leaves the other running.
 */
package com.belvenix.net.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.VideoTime;
import com.belvenix.business.setting.IRSetting;
import com.melsatra.oneeasypad.AppServerRule;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NVClientTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    @Test
    public void requestsCarryTheirArgumentsOnceTheConfigIsFixed() {
        NVClient client = new NVClient().setUCID("YOUR_UCID").build();
        // Without credentials the login is refused with error code 166.
        assertFalse(client.login());
        assertEquals(166, client.getErrCode());

        client.setCredentials(new NVUserCredentials("demo", "demo1234"));
        assertTrue(client.login());
        assertEquals(2, client.getRetType());

        assertTrue(client.setCameraIRStatus("CAM0000000000001", IRSetting.VALUE_IR_STATUS_ON, null));
        IRSetting ir = new IRSetting(client.getCameraSetting("CAM0000000000001").getIrSetting());
        assertEquals(IRSetting.VALUE_IR_STATUS_ON, ir.getIRStatus());
        assertEquals("demo", client.getCameraInfo("CAM0000000000001").ownerName.trim());

        // These are static fields, so the group and the cleared server address hold for every
        // later RequestMaker in the same process, not just this one.
        RequestMaker.CURR_APP_GROUP = RequestMaker.APP_SERVER_GROUP4;
        RequestMaker.APP_SERVER_IP = null;
        RequestMaker fixed = new RequestMaker("127.0.0.1", 8080);
        fixed.login("demo", "demo1234");
        assertEquals(2, fixed.retType);
    }

    /** Reads the stream on a thread of its own, counting its bytes, until it ends with -1. */
    private static Thread reader(NetViewStream2 stream, AtomicInteger count) {
        // The counter doubles as the result: it holds a byte count while data flows, -1 once the
        // stream ends normally, and -2 if a read throws.
        Thread reader = new Thread(() -> {
            try {
                while (stream.read() != -1) {
                    count.incrementAndGet();
                }
                count.set(-1);
            } catch (java.io.IOException e) {
                count.set(-2);
            }
        });
        reader.start();
        return reader;
    }

    @Test
    public void streamsStopAndCloseOneByOne() throws Exception {
        ClientCameraNode livingRoom = AppServerRule.demoCamera("Living room");
        NetViewStream2 first = new NetViewStream2(livingRoom.cameraId, "demo", "demo1234", 1, new VideoTime(),
                new VideoTime(), null, livingRoom);
        NetViewStream2 second = new NetViewStream2(livingRoom.cameraId, "demo", "demo1234", 1, new VideoTime(),
                new VideoTime(), null, livingRoom);
        AtomicInteger firstBytes = new AtomicInteger();
        AtomicInteger secondBytes = new AtomicInteger();
        Thread firstReader = reader(first, firstBytes);
        Thread secondReader = reader(second, secondBytes);
        // Gives both streams a second to start delivering before anything is closed.
        Thread.sleep(1000);

        first.close();
        // The join is bounded, so a reader stuck in read leaves its count non-negative and the
        // next assertion fails instead of hanging.
        firstReader.join(5000);
        assertEquals(-1, firstBytes.get());
        // The pause lets bytes already in flight settle before the baseline is taken, so growth
        // over the following second shows the second stream is still live.
        Thread.sleep(500);
        int before = secondBytes.get();
        Thread.sleep(1000);
        assertTrue(secondBytes.get() > before);

        TransportChannel channel = second.dataChannel;
        // Stopping only the transport channel halts the data without ending the stream. The count
        // stops growing but is not set to -1 until close.
        channel.stop();
        Thread.sleep(500);
        before = secondBytes.get();
        Thread.sleep(1000);
        assertEquals(before, secondBytes.get());
        assertFalse(channel.isActive());
        second.close();
        secondReader.join(5000);
        assertEquals(-1, secondBytes.get());
    }
}
