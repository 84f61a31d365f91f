package com.melsatra.oneeasypad;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvenix.net.common.RequestMaker;
import com.melsatra.standin.AppServerStandIn;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Brings up the app-server stand-in on the app's group-3 address for one test. */
public class AppServerRule extends ExternalResource {

    public AppServerStandIn server;

    @Override
    protected void before() throws Throwable {
        server = new AppServerStandIn();
        server.start(8080);
        RequestMaker.CURR_APP_GROUP = RequestMaker.APP_SERVER_GROUP3;
        RequestMaker.APP_SERVER_IP = null;
    }

    @Override
    protected void after() {
        try {
            server.stop();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, while background tasks answer. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
