/*
 * Stand-in for the Facebook SDK's request runner (see Facebook): a request with a valid session
 * is kept in memory, as the Graph service would keep the post, and answered on a worker thread
 * with the new object's id; without one it fails.
 */
package com.facebook.android;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AsyncFacebookRunner {

    /** What a request reports. */
    public interface RequestListener {
        /**
         * The SDK's listener also has callbacks for I/O, file-not-found and malformed-URL
         * failures.
         */
        void onComplete(String response, Object state);

        void onFacebookError(FacebookError e, Object state);
    }

    /** The requests made, as "METHOD path" with their parameters. */
    public static final List<Object[]> requests = new ArrayList<Object[]>();

    private final Facebook facebook;

    public AsyncFacebookRunner(Facebook facebook) {
        this.facebook = facebook;
    }

    public void request(final String graphPath, final Bundle parameters, final String httpMethod,
            final RequestListener listener, final Object state) {
        new Thread(new Runnable() {
            public void run() {
                if (!facebook.isSessionValid()) {
                    listener.onFacebookError(new FacebookError("no session"), state);
                    return;
                }
                synchronized (requests) {
                    requests.add(new Object[] { httpMethod + " " + graphPath, parameters });
                }
                listener.onComplete("{\"id\":\"" + UUID.randomUUID() + "\"}", state);
            }
        }, "facebook").start();
    }
}
