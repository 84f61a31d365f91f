/*
 * Stand-in for the push library's registrar, a push service that can't be had here. Registering
 * makes up an id, keeps it in the app's preferences and reports it to the app's
 * <package>.GCMIntentService on a worker thread, as the service would; unregistering drops it and
 * reports that.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
    }

    /** The registration id, or "" before registering. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    /**
     * senderIds are ignored here, while the library sends them with its registration request.
     */
    public static void register(Context context, String... senderIds) {
        String id = "APA91-" + UUID.randomUUID();
        prefs(context).edit().putString("regId", id).commit();
        report(context, id, true);
    }

    public static void unregister(Context context) {
        String id = getRegistrationId(context);
        prefs(context).edit().remove("regId").commit();
        report(context, id, false);
    }

    private static void report(Context context, final String id, final boolean registered) {
        final Context app = context.getApplicationContext();
        try {
            final GCMBaseIntentService service = (GCMBaseIntentService) Class
                    .forName(app.getPackageName() + ".GCMIntentService").getDeclaredConstructor().newInstance();
            new Thread(new Runnable() {
                public void run() {
                    if (registered) {
                        service.onRegistered(app, id);
                    } else {
                        service.onUnregistered(app, id);
                    }
                }
            }, "GCMIntentService").start();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no GCMIntentService in " + app.getPackageName(), e);
        }
    }
}
