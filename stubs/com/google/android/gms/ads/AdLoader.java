// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collections;

public class AdLoader {
    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.answer(context, () -> nativeListener.onNativeAdLoaded(new NativeAd(
                "Test Ad", "This is a test ad.", "Install", null, null, Collections.emptyList())), adListener);
    }

    public static class Builder {
        private final Context context;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
