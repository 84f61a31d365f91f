/*
 * Plays Living room in MainActivity and switches to replay with the live/replay label. It checks
 * by sampled pixel colour that the recording appears with a time label, then that a second click
 * brings back the live picture. A camera reported without an SD card must raise a toast instead.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReplayTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /**
     * Returns false until the play area has a laid-out first child. It then draws that child and
     * compares the pixel in the centre column, a quarter of the way down, with rgb, allowing a
     * difference below 24 per channel.
     */
    private static boolean shows(MainActivity main, int rgb) {
        View view = ((ViewGroup) main.findViewById(R.id.main_playview_ll)).getChildAt(0);
        if (view == null || view.getWidth() == 0) {
            return false;
        }
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int px = shot.getPixel(view.getWidth() / 2, view.getHeight() / 4);
        return Math.abs(Color.red(px) - Color.red(rgb)) < 24 && Math.abs(Color.green(px) - Color.green(rgb)) < 24
                && Math.abs(Color.blue(px) - Color.blue(rgb)) < 24;
    }

    @Test
    public void replayShowsTheRecordingFromTheTimeTheCameraReportsThenLiveAgain() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        ListView own = (ListView) main.findViewById(R.id.main_mycam_listview);
        own.performItemClick(own.getChildAt(1), 1, 1);
        TextView label = (TextView) main.findViewById(R.id.main_live_replay_tv);
        label.performClick();
        // The first colour is the one expected while the recording plays; the second, below, is
        // expected once the view is live again.
        waitFor(() -> shows(main, 0xff2cd0d0));
        // The label takes a form such as "Replay from 12.34 10:20:00": the minutes must end in 0
        // and the seconds must be 00.
        waitFor(() -> label.getText().toString().matches("Replay from \\d\\d\\.\\d\\d \\d\\d:\\d0:00"));

        label.performClick();
        waitFor(() -> shows(main, 0xffd32f2f));
        assertTrue(label.getText().toString().equals(main.getString(R.string.main_live_label)));
    }

    @Test
    public void cameraWithoutSdCardShowsItsState() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        ListView own = (ListView) main.findViewById(R.id.main_mycam_listview);
        // Row 0 is the camera the server reports without an SD card, so replay is refused with a
        // toast.
        own.performItemClick(own.getChildAt(0), 0, 0);
        main.findViewById(R.id.main_live_replay_tv).performClick();
        waitFor(() -> main.getString(R.string.notice_camsd_unavail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
