// Part of the Google Mobile Ads stand-in: there is no ad network here, so every load
// is logged and answered "no ad" to the listener set by the time the main thread gets to it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class NoAdNetwork {
    static final String TAG = "Ads";

    private NoAdNetwork() {}

    interface ListenerSource {
        AdListener listener();
    }

    static void load(String unit, final ListenerSource source) {
        Log.i(TAG, "No ad for " + unit);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
