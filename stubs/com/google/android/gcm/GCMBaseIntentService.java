/*
 * Stand-in for the push library's base service, which can't be had here: the app's
 * <package>.GCMIntentService extends it and GCMRegistrar hands it the registration events.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    /**
     * This is empty here, while the library's version hands incoming intents to the callbacks.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
