/*
 * Exposes appLive to page JavaScript through the WebView bridge; the call only writes an info log.
 */
package com.ObteRa.obtera.jsinteraction;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class Tolive {
    private Activity mActivity;

    public Tolive(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void appLive() {
        Log.i("Infoss","to livelist");
    }
}
