// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() { }));
    }

    /** Runs a request's answer on the main thread, as the SDK does: filled online, failed offline. */
    public static void answer(Context context, Runnable filled, AdListener listener) {
        boolean online = app.ads.AdsUtils.isNetworkAvailable(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (online) {
                filled.run();
            } else if (listener != null) {
                listener.onAdFailedToLoad(LoadAdError.networkError());
            }
        });
    }
}
