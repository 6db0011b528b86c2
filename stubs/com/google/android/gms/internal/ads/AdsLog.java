// Stand-in for an AdMob SDK internal (not served): the SDK's logger.
package com.google.android.gms.internal.ads;

import android.util.Log;

final class AdsLog {
    private static final String TAG = "Ads";

    static void debug(String message) {
        Log.d(TAG, message);
    }

    static void warn(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
