/*
 * Walks the add-camera wizard from MainActivity's add button through AddCameraStep0 to Step4
 * against the test app server. It checks the result in the server and in the own-camera list. Each
 * step is built from the intent the previous one started, using AppServerRule.next, which also
 * asserts the step's class. The scan test writes a real QR picture to a file and runs the scanner
 * activity on it, and the phone test uses the add-phone button instead. Native graphics mode makes
 * bitmaps hold real pixels, which the QR picture and its PNG file need.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.dialogMessage;
import static com.melsatra.oneeasypad.AppServerRule.next;
import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsatra.standin.ScannerStandInActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCameraTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /**
     * Kept from openWizard so tests can resume MainActivity and read its refreshed lists after the
     * wizard ends.
     */
    private ActivityController<MainActivity> main;



    private AddCameraStep0Activity openWizard() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppServerRule.logIn(main.get(), "demo", "demo1234");
        main.get().findViewById(R.id.main_addcam_ll).performClick();
        return next(main.get(), AddCameraStep0Activity.class);
    }

    /** Goes from Step1 with the ID to Step4, through the name and the "by cable" choice. */
    private static AddCameraStep4Activity toStep4(AddCameraStep1Activity step1, String id) throws Exception {
        ((EditText) step1.findViewById(R.id.camera_id_et)).setText(id);
        step1.findViewById(R.id.navbar_next_button_tv).performClick();
        AddCameraStep2Activity step2 = next(step1, AddCameraStep2Activity.class);
        ((EditText) step2.findViewById(R.id.camera_name_et)).setText("Porch");
        step2.findViewById(R.id.navbar_next_button_tv).performClick();
        AddCameraStep3Activity step3 = next(step2, AddCameraStep3Activity.class);
        // The cable row is chosen before next, and next must then start Step4.
        step3.findViewById(R.id.addcamstep3_cable_rl).performClick();
        step3.findViewById(R.id.navbar_next_button_tv).performClick();
        return next(step3, AddCameraStep4Activity.class);
    }

    @Test
    public void cameraAddedThroughTheFiveStepsIsListed() throws Exception {
        AddCameraStep0Activity step0 = openWizard();
        step0.findViewById(R.id.add_netvue_camera).performClick();
        AddCameraStep1Activity step1 = next(step0, AddCameraStep1Activity.class);
        // Next with an empty ID must fail at once with the too-short message, formatted with 1.
        step1.findViewById(R.id.navbar_next_button_tv).performClick();
        assertEquals(String.format(step1.getString(R.string.util_err_cameraid_too_short_strF), 1), dialogMessage());

        AddCameraStep4Activity step4 = toStep4(step1, "CAM0000000000004");
        TextView status = (TextView) step4.findViewById(R.id.camera_status_tv);
        // Waits until the status text for this ID reads online before going on.
        waitFor(() -> step4.getString(R.string.camera_status_online).equals(status.getText().toString()));
        step4.findViewById(R.id.help_rl).performClick();
        // next consumes the help activity's intent and asserts it was the help screen.
        next(step4, AddCameraHelpActivity.class);
        step4.findViewById(R.id.navbar_next_button_tv).performClick();
        waitFor(step4::isFinishing);

        main.pause().resume();
        ListView own = (ListView) main.get().findViewById(R.id.main_mycam_listview);
        // demo starts with two own cameras, so the new camera is the third row, index 2. Waiting
        // for three child views as well makes sure getChildAt(2) exists.
        waitFor(() -> own.getAdapter().getCount() == 3 && own.getChildCount() == 3);
        assertEquals("Porch", ((TextView) own.getChildAt(2).findViewById(R.id.mycam_item_dname_id)).getText().toString());
    }

    @Test
    public void unknownCameraIdShowsTheServersError() throws Exception {
        AddCameraStep0Activity step0 = openWizard();
        step0.findViewById(R.id.add_netvue_camera).performClick();
        AddCameraStep4Activity step4 = toStep4(next(step0, AddCameraStep1Activity.class), "CAM0000000000099");
        step4.findViewById(R.id.navbar_next_button_tv).performClick();
        // The server does not know the ID ending in 99, so pressing next must show its
        // device-not-exist message.
        waitFor(() -> step4.getString(R.string.rr_err_device_not_exist).equals(dialogMessage()));
    }

    @Test
    public void scanFillsTheIdFromAQrPicture() throws Exception {
        // The code holds the same ID the five-step test adds; each matrix cell becomes one black
        // or white pixel of the 200 by 200 bitmap.
        BitMatrix matrix = new QRCodeWriter().encode("CAM0000000000004", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap qr = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                qr.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File picture = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picture's path is published through a system property before the scanner activity is
        // built.
        System.setProperty("scanner.picture", picture.getPath());

        AddCameraStep0Activity step0 = openWizard();
        step0.findViewById(R.id.add_netvue_camera).performClick();
        AddCameraStep1Activity step1 = next(step0, AddCameraStep1Activity.class);
        step1.findViewById(R.id.scan_id).performClick();
        Intent scan = shadowOf(step1).getNextStartedActivityForResult().intent;
        assertEquals(step1.getPackageName(), scan.getAction());
        ScannerStandInActivity scanner = Robolectric.buildActivity(ScannerStandInActivity.class, new Intent(scan)).setup().get();
        assertTrue(scanner.isFinishing());
        // The scanner finishes during setup. Its result code and intent are forwarded by hand to
        // Step1, which must put the decoded ID in the field.
        shadowOf(step1).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("CAM0000000000004", ((EditText) step1.findViewById(R.id.camera_id_et)).getText().toString());
    }

    @Test
    public void phoneAddedAsACameraIsListed() throws Exception {
        AddCameraStep0Activity step0 = openWizard();
        step0.findViewById(R.id.add_phone_camera).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && step0.getString(R.string.succ_str).equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog must close Step0.
        waitFor(step0::isFinishing);
        main.pause().resume();
        ListView own = (ListView) main.get().findViewById(R.id.main_mycam_listview);
        waitFor(() -> own.getAdapter().getCount() == 3);
        // Besides the list count, the server must share with demo a camera whose ID starts with
        // NVPCAM.
        assertTrue(app.server.sharedWith("demo").stream().anyMatch(id -> id.startsWith("NVPCAM")));
    }
}
