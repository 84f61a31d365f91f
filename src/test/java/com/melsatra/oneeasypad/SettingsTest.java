/*
 * Drives the camera settings screen, MycamSettingNewActivity, against the server from
 * AppServerRule. openSettings logs in, picks a camera and waits for its status to load.
 * chooseNetwork sets a one-network Wi-Fi scan and walks from a settings row through
 * GetLocalWiFiListActivity to the set-up guide. The tests then check toggles, renaming, a toggle
 * the server refuses, sound set-up (the Speaker shadow catches the tones and toneAt measures
 * them), QR set-up (ZXing reads the shown code back) and direct camera Wi-Fi set-up, where
 * activity results are handed back by hand from the help screen to the list and on to settings.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.dialogMessage;
import static com.melsatra.oneeasypad.AppServerRule.next;
import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Rule
    public AppServerRule app = new AppServerRule();


    /** Logs in, chooses the camera and opens its settings once they are shown. */
    private static MycamSettingNewActivity openSettings(int list, int position) throws Exception {
        MainActivity main = AppServerRule.logIn("demo", "demo1234");
        // The friends' list is shown only after the shared-cameras tab is clicked.
        if (list == R.id.main_friendcam_listview) {
            main.sharedCam.performClick();
        }
        ListView cameras = (ListView) main.findViewById(list);
        // Rows exist only once the list is drawn, and the child count must pass position before
        // that row can be clicked.
        waitFor(() -> cameras.getChildCount() > position);
        cameras.performItemClick(cameras.getChildAt(position), position, position);
        main.findViewById(R.id.main_camsetting_ll).performClick();
        // next returns the MycamSettingNewActivity that main has started.
        MycamSettingNewActivity settings = next(main, MycamSettingNewActivity.class);
        TextView status = (TextView) settings.findViewById(R.id.camera_status_tv);
        // Settings show the unknown status until the server answers, so returning any earlier
        // would read values that have not loaded.
        waitFor(() -> !settings.getString(R.string.camera_status_unknown).equals(status.getText().toString()));
        return settings;
    }


    /** Chooses the network in GetLocalWiFiListActivity and goes on to the guide. */
    private static QRCodeConfigWifiGuideActivity chooseNetwork(MycamSettingNewActivity settings, int row) {
        // The one network the scan returns is HomeNet, WPA2, at signal -50. It is set on the
        // WifiManager shadow before the list screen opens so that screen's scan sees it.
        ScanResult home = new ScanResult();
        home.SSID = "HomeNet";
        home.capabilities = "[WPA2-PSK-CCMP]";
        home.level = -50;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(home));
        settings.findViewById(row).performClick();
        GetLocalWiFiListActivity list = next(settings, GetLocalWiFiListActivity.class);
        ListView networks = (ListView) list.findViewById(R.id.qrconfig_wifilist_scrollView_id);
        // Runs queued main-thread work so the list adapter has filled row 0 before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        ((EditText) list.findViewById(R.id.qrconfig_password_et)).setText("secret123");
        list.findViewById(R.id.navbar_next_button_tv).performClick();
        return next(list, QRCodeConfigWifiGuideActivity.class);
    }

    @Test
    public void togglesRenameAndStatusWorkAgainstTheServer() throws Exception {
        MycamSettingNewActivity settings = openSettings(R.id.main_mycam_listview, 1);
        CheckBox audio = (CheckBox) settings.findViewById(R.id.setting_localfunc_audio_box0);
        // Living room, row 1, starts with audio on; clicking the row label flips it and sends the
        // change.
        assertTrue(audio.isChecked());
        settings.findViewById(R.id.setting_localfunc_audio_tv).performClick();
        // The server stores the camera's local settings as JSON; the switch counts only once that
        // JSON shows audio off.
        waitFor(() -> app.server.localSetting("CAM0000000000001").contains("\"audio_on\":false"));
        assertFalse(audio.isChecked());

        settings.findViewById(R.id.setting_caminfo_rl).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Lounge");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView name = (TextView) settings.findViewById(R.id.setting_caminfo_textView3);
        waitFor(() -> name.getText().toString().endsWith("Lounge"));
        // Renaming sets MainActivity's static refresh flag.
        assertTrue(MainActivity.refresh);
    }

    @Test
    public void toggleThatTheServerRefusesIsRestored() throws Exception {
        MycamSettingNewActivity settings = openSettings(R.id.main_friendcam_listview, 0);
        CheckBox motion = (CheckBox) settings.findViewById(R.id.setting_localfunc_motion_box1);
        // On the friend's shared camera the motion box starts unchecked.
        assertFalse(motion.isChecked());
        settings.findViewById(R.id.setting_localfunc_motion_tv).performClick();
        // The server answers that the device is offline, and the box must still be unchecked
        // afterwards.
        waitFor(() -> settings.getString(R.string.rr_err_device_offline).equals(dialogMessage()));
        assertFalse(motion.isChecked());
    }

    /** The speaker: keeps the 16-bit samples written to any AudioTrack, as little-endian bytes. */
    @Implements(AudioTrack.class)
    public static class Speaker extends ShadowAudioTrack {
        /**
         * Static, so every AudioTrack write in the test lands in one buffer. It is locked because
         * the app's audio thread writes to it while the test reads its size.
         */
        static final ByteArrayOutputStream played = new ByteArrayOutputStream();

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            synchronized (played) {
                // Each sample takes two writes. write(int) keeps only the low 8 bits, so the low
                // byte goes first and the high byte second; for example 0x1234 gives 0x34, then
                // 0x12.
                for (int i = offset; i < offset + size; i++) {
                    played.write(data[i]);
                    played.write(data[i] >> 8);
                }
            }
            // Reports every sample as written, so the app never sees a short write.
            return size;
        }
    }

    @Test
    @Config(shadows = Speaker.class)
    public void soundSetUpPlaysTheChosenNetwork() throws Exception {
        ByteArrayOutputStream played = Speaker.played;
        QRCodeConfigWifiGuideActivity guide = chooseNetwork(openSettings(R.id.main_mycam_listview, 1),
                R.id.setting_musicplayback_rl);
        guide.findViewById(R.id.navbar_next_button_tv).performClick();
        MusicConfigWifiGuide2Activity guide2 = next(guide, MusicConfigWifiGuide2Activity.class);
        guide2.findViewById(R.id.navbar_next_button_tv).performClick();
        MusicConfigWifiGuide3Activity guide3 = next(guide2, MusicConfigWifiGuide3Activity.class);
        // Clicking textView1 starts the tones for the chosen network and password.
        guide3.findViewById(R.id.textView1).performClick();
        // "HomeNet\nsecret123\n" is 18 bytes: two segments of 33 tones of 2048 16-bit samples
        waitFor(() -> {
            synchronized (played) {
                // The wait is for exactly 2 * 33 * 2048 * 2 = 270,336 bytes, so both segments have
                // finished.
                return played.size() == 2 * 33 * 2048 * 2;
            }
        });
        byte[] pcm = played.toByteArray();
        // Slots 0 and 1 hold the first two tones, and each is measured to within 120 Hz.
        assertEquals(4434, toneAt(pcm, 0), 120);
        assertEquals(5588, toneAt(pcm, 1), 120);

        // leaving the screen while the tones play closes its dialog
        ActivityController<MusicConfigWifiGuide3Activity> again =
                Robolectric.buildActivity(MusicConfigWifiGuide3Activity.class, guide3.getIntent()).setup();
        again.get().findViewById(R.id.textView1).performClick();
        android.app.Dialog playing = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(playing.isShowing());
        // Taking the screen through pause, stop and destroy while the dialog shows must dismiss
        // the dialog.
        again.pause().stop().destroy();
        assertFalse(playing.isShowing());
    }

    /** The frequency of the tone in the slot, from its zero crossings. */
    private static int toneAt(byte[] pcm, int slot) {
        // Counts sign changes over samples 200 to 1847 of the slot, skipping 200 samples at each
        // end of its 2048 so the edges of the tone are not counted.
        int crossings = 0;
        short last = 0;
        for (int i = slot * 2048 + 200; i < slot * 2048 + 1848; i++) {
            // Little-endian: the low byte is masked to 0..255 and the high byte keeps its sign.
            short s = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            if ((s >= 0) != (last >= 0)) {
                crossings++;
            }
            last = s;
        }
        // A tone of f Hz at 32,000 samples a second crosses zero 2f times a second, so over 1,648
        // samples f = crossings * 32000 / 3296; for example, 457 crossings give 4,436.
        return crossings * 32000 / (2 * 1648);
    }

    @Test
    public void qrSetUpShowsTheNetworkAndSeesTheCameraAnswer() throws Exception {
        QRCodeConfigWifiGuideActivity guide = chooseNetwork(openSettings(R.id.main_mycam_listview, 1),
                R.id.setting_qrcode_rl);
        guide.findViewById(R.id.navbar_next_button_tv).performClick();
        // The guide shows the generated QR code as a bitmap drawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) guide.findViewById(R.id.generate_qrimage_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Reads the ARGB pixels back through ZXing's binarizer and QR reader; the text must be the
        // SSID and the password, each followed by a newline.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals("HomeNet\nsecret123\n", text);
        // The guide finishes by itself once the camera reports it has joined, and then shows the
        // success toast.
        waitFor(guide::isFinishing);
        assertEquals(guide.getString(R.string.alert_successfully_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraConnectionSetUpSendsTheNetworkAndShowsTheResult() throws Exception {
        MycamSettingNewActivity settings = openSettings(R.id.main_mycam_listview, 1);
        settings.findViewById(R.id.setting_camera_wifi_rl).performClick();
        // Robolectric only records the activities that are started, so each screen is built by
        // hand from the recorded intent.
        Intent listIntent = shadowOf(settings).getNextStartedActivity();
        ConfigWifiWifiListActivity list = Robolectric.buildActivity(ConfigWifiWifiListActivity.class, listIntent).setup().get();
        ListView networks = (ListView) list.findViewById(R.id.wifilist_listview_id);
        // The list is ready once its adapter is set and two networks are drawn.
        waitFor(() -> networks.getAdapter() != null && networks.getChildCount() == 2);
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(password).getView()).setText("secret123");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's record of the camera must receive the chosen SSID and the typed password.
        waitFor(() -> "HomeNet".equals(app.server.standIn("CAM0000000000001").wifiSsid));
        assertEquals("secret123", app.server.standIn("CAM0000000000001").wifiPassword);

        // The list then opens the help screen for a result.
        waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        Intent helpIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<ConfigWifiHelpActivity> helpController =
                Robolectric.buildActivity(ConfigWifiHelpActivity.class, helpIntent).setup();
        ConfigWifiHelpActivity help = helpController.get();
        // the user leaves the app for a moment during the first step
        helpController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        helpController.resume();
        long end = System.currentTimeMillis() + 20000;
        // Each pass advances the main looper by 1 s of simulated time and sleeps 50 ms of real
        // time for background work, for at most 20 s, until help finishes.
        while (!help.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertTrue(help.isFinishing());
        Intent result = shadowOf(help).getResultIntent();
        // The help screen returns type 1 and status true as its result.
        assertEquals(1, result.getIntExtra("type", 0));
        assertTrue(result.getBooleanExtra("status", false));
        // Results are passed on by hand: from help to the list, which then finishes, and from the
        // list to settings, which shows the success toast and the online status.
        shadowOf(list).receiveResult(helpIntent, shadowOf(help).getResultCode(), result);
        assertTrue(list.isFinishing());
        shadowOf(settings).receiveResult(listIntent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(settings.getString(R.string.succ_str), ShadowToast.getTextOfLatestToast());
        assertEquals(settings.getString(R.string.camera_status_online),
                ((TextView) settings.findViewById(R.id.camera_status_tv)).getText().toString());
    }
}
