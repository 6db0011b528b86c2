// Stand-in for the AppLovin MAX SDK (not served): a request fills with a plain test ad while the
// device is online and fails with a network error while it is offline.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxError.answer(getContext(), () -> {
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test Ad");
            addView(text);
            if (listener != null) {
                listener.onAdLoaded(new MaxAd(adUnitId));
            }
        }, error -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, error);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
