/*
 * Covers MainActivity's log-in form and camera lists against the test app server: own and shared
 * cameras after log-in, input and password errors, registration followed by log-in, and password
 * recovery. The local logIn only fills the form and clicks, without waiting, so a test can read an
 * error shown at once or wait for the server's answer itself. The register and recover tests build
 * the next screen from the intent MainActivity started and read the answer from the latest dialog.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melsatra.misc.ProfileManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    private static void logIn(MainActivity main, String user, String password) {
        ((EditText) main.findViewById(R.id.username_et)).setText(user);
        ((EditText) main.findViewById(R.id.password_et)).setText(password);
        main.findViewById(R.id.login_bar_rl).performClick();
    }

    private static ListView list(MainActivity main, int id) {
        return (ListView) main.findViewById(id);
    }

    @Test
    public void logInShowsOwnAndSharedCamerasAndChoosingOneMakesItCurrent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        logIn(main, "demo", "demo1234");
        waitFor(() -> main.findViewById(R.id.main_mycam_listview) != null
                && list(main, R.id.main_mycam_listview).getAdapter() != null);

        ListView own = list(main, R.id.main_mycam_listview);
        // demo has two own cameras and one shared camera, owned by friend.
        assertEquals(2, own.getAdapter().getCount());
        ListView shared = list(main, R.id.main_friendcam_listview);
        assertEquals(1, shared.getAdapter().getCount());
        main.sharedCam.performClick();
        TextView owner = (TextView) shared.getAdapter().getView(0, null, shared).findViewById(R.id.mycam_item_oname_id);
        assertEquals("friend", owner.getText().toString());

        // rows bound again and again still give the item at each position
        for (int i = 0; i < 3; i++) {
            // Passing the current child as the convert view makes the adapter rebind a used row,
            // three times over.
            own.getAdapter().getView(1, own.getChildAt(1), own);
        }
        // The item id equals the position here, and item 1 is Living room.
        assertEquals(1, own.getAdapter().getItemId(1));
        assertTrue(own.getAdapter().getItem(1).toString().contains("Living room"));

        own.performItemClick(own.getChildAt(0), 0, 0);
        assertEquals("Garage", ProfileManager.getInstance().getCurrentCamera().cameraName);
        // Choosing row 0 must make Garage the current camera and demo the current user, with 120
        // as the expected cameraType.
        assertEquals(120, main.cameraType);
        assertEquals("demo", ProfileManager.getInstance().getCurrentUser().getUsername());
    }

    @Test
    public void wrongPasswordAndEmptyNameShowTheirMessages() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView error = (TextView) main.findViewById(R.id.login_error_id);
        logIn(main, "", "demo1234");
        // The empty name is rejected before any request, since the message is asserted right after
        // the click with no wait; it is formatted with 3.
        assertEquals(String.format(main.getString(R.string.util_err_username_too_short_strF), 3),
                error.getText().toString());

        logIn(main, "demo", "wrongpass");
        // The wrong password needs the server's answer, so this case is waited for, and the log-in
        // form must stay.
        waitFor(() -> error.getText().toString().equals(main.getString(R.string.rr_err_user_pwd_not_match)));
        assertNotNull(main.findViewById(R.id.login_bar_rl));
    }

    @Test
    public void registeredAccountLogsIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.register_iv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        RegisterNewActivity reg = Robolectric.buildActivity(RegisterNewActivity.class, started).setup().get();
        ((EditText) reg.findViewById(R.id.login_user_id)).setText("newuser");
        ((EditText) reg.findViewById(R.id.login_password_id)).setText("secret99");
        ((EditText) reg.findViewById(R.id.reg_email)).setText("new@example.com");
        reg.findViewById(R.id.navbar_next_button_tv).performClick();
        // A ProgressDialog is also an AlertDialog, so the loading dialog is excluded and the wait
        // ends only at the result dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(reg::isFinishing);

        logIn(main, "newuser", "secret99");
        waitFor(() -> main.findViewById(R.id.main_mycam_listview) != null
                && list(main, R.id.main_mycam_listview).getAdapter() != null);
        // A newly registered account has no own cameras.
        assertEquals(0, list(main, R.id.main_mycam_listview).getAdapter().getCount());
    }

    @Test
    public void recoverAsksTheServerAndShowsItsAnswer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.findpassword_iv).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        RecoverPasswordActivity rec = Robolectric.buildActivity(RecoverPasswordActivity.class, started).setup().get();
        ((EditText) rec.findViewById(R.id.getpd_username)).setText("demo");
        ((EditText) rec.findViewById(R.id.getpd_mail)).setText("other@example.com");
        rec.findViewById(R.id.navbar_next_button_tv).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        // The first try gives an email that does not match demo's, so the server's mismatch error
        // is shown.
        assertEquals(rec.getString(R.string.rr_err_user_email_not_match),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) rec.findViewById(R.id.getpd_mail)).setText("demo@example.com");
        rec.findViewById(R.id.navbar_next_button_tv).performClick();
        // The server must first record the second try; the waits then check the success message
        // and that the record starts with the user name and email.
        waitFor(() -> app.server.recoveries.size() == 1);
        waitFor(() -> rec.getString(R.string.recoverpassword_success_str).equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(app.server.recoveries.get(0).startsWith("demo demo@example.com"));
    }
}
