/* Stand-in for the Facebook sample code's request listener (see Facebook): errors are only logged. */
package com.facebook.android;

import android.util.Log;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {

    public void onFacebookError(FacebookError e, Object state) {
        Log.e("Facebook", e.getMessage());
    }
}
