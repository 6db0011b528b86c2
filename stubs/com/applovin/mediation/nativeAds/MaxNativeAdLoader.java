// Stand-in for the AppLovin MAX SDK (not served): a request fills with a plain test ad while the
// device is online and fails with a network error while it is offline.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxError.answer(context, () -> {
            MaxNativeAdView view = new MaxNativeAdView(context);
            TextView text = new TextView(context);
            text.setText("Test Ad");
            view.addView(text);
            listener.onNativeAdLoaded(view, new MaxAd(adUnitId));
        }, error -> listener.onNativeAdLoadFailed(adUnitId, error));
    }

    public void destroy(MaxAd ad) {
    }

    public void destroy() {
    }
}
