// Stand-in for the AppLovin MAX SDK (not served): a request fills with a plain test ad while the
// device is online and fails with a network error while it is offline.
package com.applovin.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MaxError {
    public static final int NO_NETWORK = -1009;
    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }

    /** Runs a request's answer on the main thread: filled online, failed with NO_NETWORK offline. */
    public static void answer(Context context, Runnable filled, java.util.function.Consumer<MaxError> failed) {
        boolean online = app.ads.AdsUtils.isNetworkAvailable(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                filled.run();
            } else {
                failed.accept(new MaxError(NO_NETWORK, "No network"));
            }
        });
    }
}
