/*
 * Plays cameras through MainActivity and checks the picture by colour. A pixel of the drawn play
 * view and of the list thumbnail is compared with the colour expected for each camera. A camera
 * that fails must end in a toast with the progress bar hidden, and a CameraPlayer driven directly
 * must play, stop and play again. Native graphics make view.draw and getPixel return real pixel
 * values.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.business.VideoTime;
import com.melsatra.android.media.CameraPlayer;
import com.melsatra.android.media.PlayerCallbackInterf;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /**
     * Accepts a colour when red, green and blue each differ by less than 24, ignoring alpha; for
     * example, 0x1565c0 against 0x1a60c8 differs by 5, 5 and 8 and passes.
     */
    private static void assertColour(int expected, int actual) {
        assertTrue(String.format("%06x ~ %06x", expected & 0xffffff, actual & 0xffffff),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
    }

    /** Chooses the camera at the position of the list and presses play; returns the picture's centre colour. */
    private static int play(MainActivity main, ListView list, int position) throws Exception {
        // The row is selected before play is pressed, and main.cameraNode is then read for the
        // thumbnail's file name.
        list.performItemClick(list.getChildAt(position), position, position);
        main.findViewById(R.id.main_playbutton_iv).performClick();
        File thumb = new File(main.getFilesDir(), main.cameraNode.cameraId + ".png");
        // A thumbnail file named by the camera ID in the app's files directory marks that a
        // picture came through.
        waitFor(thumb::exists);
        View view = ((ViewGroup) main.findViewById(R.id.main_playview_ll)).getChildAt(0);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The sample is taken at the horizontal centre and a quarter of the way down; a 480 by 320
        // view, for example, is read at 240, 80.
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 4);
    }

    @Test
    public void bothProtocolsShowTheCamerasPictureAndItsThumbnail() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        ListView own = (ListView) main.findViewById(R.id.main_mycam_listview);

        assertColour(0xff1565c0, play(main, own, 0)); // Garage, old protocol
        assertColour(0xffd32f2f, play(main, own, 1)); // Living room, new protocol; Garage stops

        // Waits until the list icon is a bitmap 97 pixels wide; x 48 then lies at its middle,
        // since 97 / 2 is 48.
        waitFor(() -> {
            ImageView icon = (ImageView) own.getChildAt(1).findViewById(R.id.mycam_item_camera_id);
            return icon.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 97;
        });
        Bitmap icon = ((BitmapDrawable) ((ImageView) own.getChildAt(1).findViewById(R.id.mycam_item_camera_id))
                .getDrawable()).getBitmap();
        assertColour(0xffd32f2f, icon.getPixel(48, 36));
        main.findViewById(R.id.main_playbutton_iv).performClick();
    }

    @Test
    public void cameraThatDoesNotAnswerShowsTheFailure() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        main.sharedCam.performClick();
        ListView shared = (ListView) main.findViewById(R.id.main_friendcam_listview);
        // The only shared camera must fail to connect, show the connection-failed toast and hide
        // the progress bar.
        shared.performItemClick(shared.getChildAt(0), 0, 0);
        main.findViewById(R.id.main_playbutton_iv).performClick();
        waitFor(() -> main.getString(R.string.alert_connection_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, main.findViewById(R.id.main_play_pb).getVisibility());
    }

    @Test
    public void aStoppedPlayerPlaysAgain() throws Exception {
        NVUserCredentials demo = new NVUserCredentials("demo", "demo1234");
        ClientCameraNode livingRoom = AppServerRule.demoCamera("Living room");
        AtomicInteger frames = new AtomicInteger();
        CameraPlayer player = new CameraPlayer();
        // Only frame updates are counted; the other callbacks do nothing, and the media player is
        // null.
        player.bind(new PlayerCallbackInterf() {
            public void saveThumb(Bitmap bitmap) {
            }

            public void videoFrameUpdate(Bitmap bitmap) {
                frames.incrementAndGet();
            }

            public android.media.MediaPlayer getMediaPlayer() {
                return null;
            }
        }, null);
        player.init(livingRoom, demo, 1, new VideoTime(), new VideoTime());
        // Two rounds each reset the count, wait for more than three frames and then wait for the
        // player to go inactive, which shows that a stopped player starts again.
        for (int round = 0; round < 2; round++) {
            frames.set(0);
            player.getPlayerController().play();
            waitFor(() -> frames.get() > 3);
            player.getPlayerController().stop();
            waitFor(() -> !player.isActive());
        }
    }
}
