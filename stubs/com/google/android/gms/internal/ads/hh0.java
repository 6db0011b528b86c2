// Stand-in for an AdMob SDK internal (not served): the SDK's logger.
package com.google.android.gms.internal.ads;

import android.util.Log;

final class hh0 {
    private static final String TAG = "Ads";

    static void zze(String message) {
        Log.d(TAG, message);
    }

    static void zzh(String message, Throwable throwable) {
        Log.w(TAG, message, throwable);
    }
}
