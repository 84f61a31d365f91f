package com.melsatra.oneeasypad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.belvenix.business.ClientCameraNode;
import com.belvenix.business.NVUserCredentials;
import com.belvenix.net.common.NVClient;
import com.belvenix.net.common.RequestMaker;
import com.melsatra.oneeasypad.android.service.BackService;
import com.melsatra.standin.AppServerStandIn;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Brings up the stand-ins (the app server on the app's group-3 address, and its cameras) for one
 * test, and hands BackService's binder to the host, as the start does.
 */
public class AppServerRule extends ExternalResource {

    public AppServerStandIn server;

    @Override
    protected void before() throws Throwable {
        server = new AppServerStandIn();
        // The server is up before the app's address settings change, so the first request finds it
        // listening.
        server.start(8080);
        // These fields are static and outlive a test, so every test sets group 3 and clears
        // APP_SERVER_IP again.
        RequestMaker.CURR_APP_GROUP = RequestMaker.APP_SERVER_GROUP3;
        RequestMaker.APP_SERVER_IP = null;
        // Broadcasts go to loopback, where the test cameras answer.
        System.setProperty("netview.broadcast.address", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        // Binding BackService would not reach a running service under Robolectric, so its intent
        // is mapped to the binder of a service set up here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BackService.class),
                new ComponentName(app, BackService.class), Robolectric.setupService(BackService.class).onBind(null));
    }

    /** Starts the app and logs in as the user; returns once both camera lists are shown. */
    public static MainActivity logIn(String user, String password) throws InterruptedException {
        return logIn(Robolectric.buildActivity(MainActivity.class).setup().get(), user, password);
    }

    /** Logs in on the app's log-in form. */
    public static MainActivity logIn(MainActivity main, String user, String password) throws InterruptedException {
        ((EditText) main.findViewById(R.id.username_et)).setText(user);
        ((EditText) main.findViewById(R.id.password_et)).setText(password);
        main.findViewById(R.id.login_bar_rl).performClick();
        // The shared list's adapter is what is waited for, as the sign that both camera lists are
        // shown.
        waitFor(() -> main.findViewById(R.id.main_friendcam_listview) != null
                && ((ListView) main.findViewById(R.id.main_friendcam_listview)).getAdapter() != null);
        return main;
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (Exception e) {
            // after() cannot throw checked exceptions, so a failing stop is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Builds the activity that the given one started last, which has to be of the type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails when the last started activity is of another class; if nothing was started,
        // started is null and this throws.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The message of the dialog shown last, or null. */
    public static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf gives "null" for a dialog without a message; only a missing dialog gives
        // null.
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** The user demo's own camera of the name, as the app server lists it. */
    public static ClientCameraNode demoCamera(String name) {
        // Asks the server directly with demo's credentials; get() throws NoSuchElementException
        // when no own camera has the name.
        return new NVClient().setCredentials(new NVUserCredentials("demo", "demo1234")).setUCID("YOUR_UCID").build()
                .getOwnCamera().stream().filter(node -> node.cameraName.equals(name)).findFirst().get();
    }

    /** Runs the main looper until the condition holds, while background tasks answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 15 seconds: each round moves the main looper 20 ms and sleeps 20 ms, so
        // background threads can post their answers; it ends in AssertionError on timeout.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
