/*
 * Exposes goBack to page JavaScript through the WebView bridge; the call only writes an info log.
 */
package com.ObteRa.obtera.jsinteraction;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class GoBack {
    private Activity mActivity;

    public GoBack(Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public void goBack() {
        Log.i("Infoss","to back");
    }
}
