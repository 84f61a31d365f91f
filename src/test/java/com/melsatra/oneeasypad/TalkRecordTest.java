/*
 * Plays Living room from MainActivity and checks two features of the live view. Talk sends
 * microphone sound, supplied by a ShadowAudioRecord source, to the camera object the server holds,
 * which counts frames and bytes; the sending must stop when talk is switched off. Recording writes
 * an mp4 beside a raw H.264 file and opens RecordShareActivity. Its options must start the right
 * intents, save the file, post it to the Facebook runner and fail once the file is gone.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.melsatra.android.media.NetviewCodec;
import com.melsatra.standin.CameraStandIn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkRecordTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /** Lets the app run for the given time. */
    private static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end);
    }

    /** Logs in and plays Living room until its picture has come. */
    private static MainActivity playLivingRoom() throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        ListView own = (ListView) main.findViewById(R.id.main_mycam_listview);
        own.performItemClick(own.getChildAt(1), 1, 1);
        main.findViewById(R.id.main_playbutton_iv).performClick();
        // The camera's picture file in the app's files directory shows that video has arrived.
        waitFor(() -> new File(main.getFilesDir(), "CAM0000000000001.png").exists());
        return main;
    }

    @Test
    public void talkSendsTheMicrophoneToTheCamera() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter is kept across reads, so the sine carries on without a jump
            // between buffers.
            int n;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    // A 300 Hz sine of amplitude 6000 at 32,000 samples a second, stored
                    // little-endian; an odd last byte is left as it is.
                    short s = (short) (6000 * Math.sin(2 * Math.PI * 300 * (n++) / 32000.0));
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // 32 ms per read paces the reads instead of returning at once.
                    Thread.sleep(32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        MainActivity main = playLivingRoom();
        CameraStandIn camera = app.server.standIn("CAM0000000000001");
        main.findViewById(R.id.main_talk_ll).performClick();
        // Talk stays on until the camera has counted ten frames, then the next click switches it
        // off.
        waitFor(() -> camera.talkFrames >= 10);
        main.findViewById(R.id.main_talk_ll).performClick();
        // At least 2048 * 8 = 16,384 bytes of sound must have arrived.
        assertTrue(camera.talkPcmBytes >= 2048 * 8);
        // The first pause lets frames already on their way arrive; the count must then stay the
        // same over the next 500 ms.
        idle(500);
        int frames = camera.talkFrames;
        idle(500);
        assertEquals(frames, camera.talkFrames);
    }

    @Test
    public void recordingOpensInRecordShareActivityAndShares() throws Exception {
        MainActivity main = playLivingRoom();
        main.findViewById(R.id.main_record_ll).performClick();
        // Records for two seconds before stopping.
        idle(2000);
        main.findViewById(R.id.main_record_ll).performClick();
        waitFor(() -> {
            Intent started = shadowOf(main).peekNextStartedActivity();
            return started != null && RecordShareActivity.class.getName().equals(started.getComponent().getClassName());
        });
        Intent started = shadowOf(main).getNextStartedActivity();
        // The path of the recorded file comes in the videoPath extra of the intent that opens
        // RecordShareActivity.
        File mp4 = new File(started.getStringExtra("videoPath"));
        assertTrue(mp4.length() > 1000);

        // the mp4 holds the camera's picture: its raw stream decodes to red
        File h264 = new File(mp4.getPath().replace(".mp4", ".h264"));
        byte[] raw = Files.readAllBytes(h264.toPath());
        NetviewCodec codec = new NetviewCodec();
        codec.h264DecInit(CameraStandIn.WIDTH, CameraStandIn.HEIGHT);
        // Holds two bytes per pixel: the decoder writes 16-bit pixels here.
        byte[] rgb = new byte[CameraStandIn.WIDTH * CameraStandIn.HEIGHT * 2];
        int start = 0;
        boolean picture = false;
        // Splits the stream at each 00 00 00 01 start code and feeds in the piece since the
        // previous cut. i == raw.length sends the last piece, and the loop stops at the first
        // piece that decodes to a picture.
        for (int i = 4; i <= raw.length && !picture; i++) {
            if (i == raw.length || (raw[i] == 0 && raw[i + 1] == 0 && raw[i + 2] == 0 && raw[i + 3] == 1)) {
                picture = codec.h264DecOneFrame(java.util.Arrays.copyOfRange(raw, start, i), i - start, rgb) > 0;
                start = i;
            }
        }
        assertTrue(picture);
        // Pixel 500, read little-endian as RGB565: the top five bits are red, and shifting them
        // back by 3 gives 0..248; for example, a red field of 26 gives 208, within 16 of 0xd3
        // (211).
        int px = (rgb[1000] & 0xff) | (rgb[1001] & 0xff) << 8;
        assertTrue(Math.abs(((px >> 11) << 3) - 0xd3) < 16);
        // ffmpeg decodes the mp4 to the null output and prints only errors, so it must print
        // nothing and exit with 0.
        Process probe = new ProcessBuilder(NetviewCodec.ffmpegPath(), "-v", "error", "-i", mp4.getPath(), "-f", "null", "-")
                .redirectErrorStream(true).start();
        String errors = new String(probe.getInputStream().readAllBytes());
        assertEquals("", errors.trim());
        assertEquals(0, probe.waitFor());

        RecordShareActivity share = Robolectric.buildActivity(RecordShareActivity.class, started).setup().get();
        share.findViewById(R.id.navbar_next_button_tv).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share button opens a chooser whose inner intent carries the mp4 as a file Uri
        // stream.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(mp4), send.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.record_opt_youtube_id).performClick();
        Intent youtube = shadowOf(share).getNextStartedActivity();
        assertEquals(Uri.fromFile(mp4), youtube.getParcelableExtra(Intent.EXTRA_STREAM));
        share.findViewById(R.id.record_opt_mail_id).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
        share.findViewById(R.id.record_opt_save_id).performClick();
        assertEquals(share.getString(R.string.succ_str), ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.record_opt_facebook_id).performClick();
        waitFor(() -> "Share to Facebook succeed!".equals(ShadowToast.getTextOfLatestToast()));
        // The runner keeps each request as an array, with the method and path first and then the
        // Bundle of parameters.
        Object[] post = AsyncFacebookRunner.requests.get(AsyncFacebookRunner.requests.size() - 1);
        assertEquals("POST me/videos", post[0]);
        // The posted video must be the whole mp4, checked by its length.
        assertEquals(mp4.length(), ((android.os.Bundle) post[1]).getByteArray("video.mp4").length);

        // Once the file is deleted, saving must fail.
        assertTrue(mp4.delete());
        share.findViewById(R.id.record_opt_save_id).performClick();
        assertEquals(share.getString(R.string.failed_str), ShadowToast.getTextOfLatestToast());
    }
}
