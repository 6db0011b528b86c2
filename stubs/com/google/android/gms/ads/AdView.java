// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(getContext(), () -> {
            removeAllViews();
            TextView text = new TextView(getContext());
            text.setText("Test Ad");
            addView(text);
            if (listener != null) {
                listener.onAdLoaded();
            }
        }, listener);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
