/*
 * Relays a page JavaScript request for address selection to native code: openAdressSelect logs the
 * call, then forwards it to the NativeNotifyCall given at construction, doing nothing more when
 * that callback is null.
 */
package com.ObteRa.obtera.jsinteraction;

import android.util.Log;
import android.webkit.JavascriptInterface;

public class  NativeAdress {
    private NativeNotifyCall mNativeNotifyCall;

    public NativeAdress(NativeNotifyCall call) {
        mNativeNotifyCall = call;
    }

    @JavascriptInterface
    public void openAdressSelect() {

        Log.i("Infoss","js 调过来了");


        if (mNativeNotifyCall != null) {
            mNativeNotifyCall.openAdressSelect();
        }
    }

    public interface NativeNotifyCall {
        void openAdressSelect();
    }
}
