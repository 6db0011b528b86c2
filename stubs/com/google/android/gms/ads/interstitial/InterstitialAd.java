// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
// A shown ad is a full-screen dialog that closes when dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        MobileAds.answer(context, () -> loadCallback.onAdLoaded(new InterstitialAd()), new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loadCallback.onAdFailedToLoad(error);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Button close = new Button(activity);
        close.setText("Close test ad");
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(close);
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }
}
