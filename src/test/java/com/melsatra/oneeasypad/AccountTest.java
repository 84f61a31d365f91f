/*
 * Drives the account screens with Robolectric against the test app server. Each test logs in as
 * demo, opens MoreActivity from the account button and follows one feature from there. Log-out,
 * password change, update check and the info pages are checked through the dialogs they show, the
 * server's recorded state or the activity started next. openMore keeps the main activity's
 * controller so backToMainShowsTheLogInForm can resume it after the account has changed.
 */
package com.melsatra.oneeasypad;

import static com.melsatra.oneeasypad.AppServerRule.dialogMessage;
import static com.melsatra.oneeasypad.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melsatra.misc.NVBusinessUtilA;
import com.weibo.net.Weibo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public AppServerRule app = new AppServerRule();

    /**
     * Set by openMore; a test must call openMore before backToMainShowsTheLogInForm, or main is
     * still null.
     */
    private ActivityController<MainActivity> main;

    /** Logs in, opens MoreActivity from the account button. */
    private MoreActivity openMore() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AppServerRule.logIn(main.get(), "demo", "demo1234");
        main.get().findViewById(R.id.main_account_ll).performClick();
        return Robolectric.buildActivity(MoreActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    /**
     * Unlike AppServerRule.next, it does not check the started activity's class before building it
     * as the given type.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type, int row) {
        from.findViewById(row).performClick();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }


    private void backToMainShowsTheLogInForm() {
        // The pause and resume cycle lets MainActivity react to the changed account; its log-in
        // button must then be in the layout again.
        main.pause().resume();
        assertNotNull(main.get().findViewById(R.id.login_bar_rl));
    }

    @Test
    public void logOutClearsTheAccountAndItsPushRegistration() throws Exception {
        MoreActivity more = openMore();
        assertEquals("User: demo", ((TextView) more.findViewById(R.id.more_username_id)).getText().toString());
        assertEquals("Version 1.0", ((TextView) more.findViewById(R.id.more_version_id)).getText().toString());
        // The push registration must reach the server before log-out, so the later wait for an
        // empty set shows that log-out removed it.
        GCMIntentService.startGCM(more);
        waitFor(() -> app.server.pushPhones.containsKey("demo") && !app.server.pushPhones.get("demo").isEmpty());
        // The Weibo token is set only so the null check after log-out can show it was cleared.
        Weibo.getInstance().setAccessToken("token");

        more.findViewById(R.id.more_logout_rl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> app.server.pushPhones.get("demo").isEmpty());
        assertNull(NVBusinessUtilA.getCurrentUserCredentials(more));
        assertNull(Weibo.getInstance().getAccessToken());
        backToMainShowsTheLogInForm();
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        MoreActivity more = openMore();
        ChangePasswordActivity change = open(more, ChangePasswordActivity.class, R.id.more_repassword_rl);
        EditText old = (EditText) change.findViewById(R.id.more_username_old);
        EditText new1 = (EditText) change.findViewById(R.id.more_username_new);
        EditText new2 = (EditText) change.findViewById(R.id.more_username_new2);
        // The first press has a wrong old password, and the second has the right one with
        // unmatched new passwords; each must show its own dialog before the valid third press.
        old.setText("wrongpass");
        new1.setText("newpass1");
        new2.setText("newpass1");
        change.findViewById(R.id.navbar_next_button_tv).performClick();
        assertEquals(change.getString(R.string.changepassword_error_old_password_incorrect), dialogMessage());
        old.setText("demo1234");
        new2.setText("newpass2");
        change.findViewById(R.id.navbar_next_button_tv).performClick();
        assertEquals(change.getString(R.string.changepassword_error_two_new_password_unmatch), dialogMessage());

        new2.setText("newpass1");
        change.findViewById(R.id.navbar_next_button_tv).performClick();
        waitFor(change::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The RESULT_OK is handed to MoreActivity through receiveResult, and MoreActivity must
        // then finish.
        shadowOf(more).receiveResult(change.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(more.isFinishing());

        backToMainShowsTheLogInForm();
        // Logging in with the new password and seeing the own-camera list shows that the server
        // took the change.
        AppServerRule.logIn(main.get(), "demo", "newpass1");
        assertNotNull(main.get().findViewById(R.id.main_mycam_listview));
    }

    @Test
    public void updateCheckSaysLatestOffersNewerAndShowsAFailure() throws Exception {
        MoreActivity more = openMore();
        more.findViewById(R.id.more_version_check_rl).performClick();
        waitFor(() -> more.getString(R.string.more_version_latest).equals(dialogMessage()));

        // With the server's client version code raised to 2, the same check must offer an update
        // instead of saying the version is the latest.
        app.server.clientVersionCode = 2;
        more.findViewById(R.id.more_version_check_rl).performClick();
        waitFor(() -> more.getString(R.string.more_update_notice).equals(dialogMessage()));

        app.server.stop();
        more.findViewById(R.id.more_version_check_rl).performClick();
        waitFor(() -> more.getString(R.string.local_err_network_exception).equals(dialogMessage()));

        more.findViewById(R.id.more_version_check_rl).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        more.finish(); // the user leaves before the answer comes
        // The sleep gives the background check time to return, and idling the main looper then
        // runs whatever it posted. No new dialog may appear, so the latest dialog must still be
        // the same loading instance.
        Thread.sleep(2000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(loading == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutAgreementAndPartnersShowTheirPages() throws Exception {
        MoreActivity more = openMore();
        assertNotNull(open(more, AboutActivity.class, R.id.more_about_rl).findViewById(R.id.navbar_label_tv));
        AgreementActivity agreement = open(more, AgreementActivity.class, R.id.more_agreement_rl);
        assertTrue(agreement.findViewById(android.R.id.content).isShown());

        PartnersActivity partners = open(more, PartnersActivity.class, R.id.more_partners_rl);
        WebView web = (WebView) partners.findViewById(R.id.partners_webview);
        // The partners page must load the URL from the partners_local_url string, which is
        // compared with the WebView's last loaded URL.
        waitFor(() -> partners.getString(R.string.partners_local_url).equals(shadowOf(web).getLastLoadedUrl()));
    }
}
