/*
 * Checks that the phone itself can broadcast as a camera. One logged-in MainActivity picks the
 * "Phone" entry and presses play, which makes it publish, and a second MainActivity on the same
 * account plays it and must show the colour of the frames the test pushes. PhoneCamera captures
 * the preview callback the app registers on Camera, so the test can feed NV21 frames straight into
 * it, while a ShadowAudioRecord source supplies a paced microphone. The server from AppServerRule
 * reports when the phone goes online and offline, and that orders the steps: the viewer starts
 * only once the phone is online.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvenix.business.NVBusinessUtil;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneCameraTest.PhoneCamera.class)
public class PhoneCameraTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /** The phone's camera: the test hands its preview frames to the app's callback. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * The app's thread writes this when it registers its callback and the test thread reads
         * it, hence volatile; it stays null until the app calls setPreviewCallback.
         */
        static volatile Camera.PreviewCallback preview;

        @Override
        @Implementation
        protected void setPreviewCallback(Camera.PreviewCallback callback) {
            // Only stores the callback, and only the test calls it, so a frame reaches the app
            // only when the loop below sends one.
            preview = callback;
        }
    }

    /** An NV21 frame of one colour (Y, then interleaved V and U). */
    private static byte[] nv21(int y, int u, int v) {
        // A 320 x 240 frame has 76,800 luma bytes followed by 38,400 chroma bytes, 115,200 in all.
        byte[] frame = new byte[320 * 240 * 3 / 2];
        Arrays.fill(frame, 0, 320 * 240, (byte) y);
        // Chroma starts right after the luma plane and alternates V then U, so index 76,800 gets v
        // and 76,801 gets u.
        for (int i = 320 * 240; i < frame.length; i += 2) {
            frame[i] = (byte) v;
            frame[i + 1] = (byte) u;
        }
        return frame;
    }

    private static int choose(MainActivity main, String cameraId) throws Exception {
        ListView own = (ListView) main.findViewById(R.id.main_mycam_listview);
        // Waits until the list has drawn exactly three rows; the scan then reads their name
        // labels.
        waitFor(() -> own.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            String name = ((TextView) own.getChildAt(i).findViewById(R.id.mycam_item_dname_id)).getText().toString();
            if (name.equals("Phone")) {
                // Clicking the row selects that camera in MainActivity, so the play button below
                // acts on it.
                own.performItemClick(own.getChildAt(i), i, i);
                return i;
            }
        }
        throw new AssertionError("no phone camera listed");
    }

    @Test
    public void phoneBroadcastsItsPreviewAndAViewerSeesIt() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Each read blocks for 64 ms and reports the full size without writing any
                    // data, so audio capture keeps going at a steady pace.
                    Thread.sleep(64);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        NVUserCredentials demo = new NVUserCredentials();
        demo.setUsername("demo");
        demo.setPassword("demo1234");
        String phoneId = NVBusinessUtil.makePhoneCameraID();
        assertTrue(new NVClient().setCredentials(demo).setUCID("YOUR_UCID").build().addCamera(phoneId, "Phone"));

        MainActivity phone = AppServerRule.logIn("demo", "demo1234");
        choose(phone, phoneId);
        phone.findViewById(R.id.main_playbutton_iv).performClick();
        // The viewer must not start until the server lists the phone as online.
        waitFor(() -> app.server.phoneOnline(phoneId));

        MainActivity viewer = AppServerRule.logIn("demo", "demo1234");
        choose(viewer, phoneId);
        viewer.findViewById(R.id.main_playbutton_iv).performClick();
        // an orange picture: Y 151, U 54, V 186
        byte[] frame = nv21(151, 54, 186);
        // Frames are sent again and again for up to 20 seconds of wall time, since the viewer's
        // picture can appear only after frames have passed through the server.
        long end = System.currentTimeMillis() + 20000;
        boolean seen = false;
        while (!seen && System.currentTimeMillis() < end) {
            PhoneCamera.preview.onPreviewFrame(frame, null);
            waitFor(() -> true);
            Thread.sleep(60);
            // The first child of the play area is the video view; before layout it is null or zero
            // wide, and the loop then just sends another frame.
            View view = ((ViewGroup) viewer.findViewById(R.id.main_playview_ll)).getChildAt(0);
            if (view != null && view.getWidth() > 0) {
                Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(shot));
                // Samples the centre column a quarter of the way down and accepts red within 40 of
                // 255, green within 40 of 140 and blue below 60.
                int px = shot.getPixel(view.getWidth() / 2, view.getHeight() / 4);
                seen = Math.abs(Color.red(px) - 255) < 40 && Math.abs(Color.green(px) - 140) < 40
                        && Color.blue(px) < 60;
            }
        }
        assertTrue("the viewer shows the phone's picture", seen);
        // A second click on the phone's play button stops the broadcast, and the server must then
        // report the phone offline.
        phone.findViewById(R.id.main_playbutton_iv).performClick();
        waitFor(() -> !app.server.phoneOnline(phoneId));
    }
}
