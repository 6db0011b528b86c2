// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import java.util.List;

public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final String price;
    private final List<Image> images;

    public NativeAd(String headline, String body, String callToAction, Image icon, String price, List<Image> images) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
        this.price = price;
        this.images = images;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public List<Image> getImages() {
        return images;
    }

    public void destroy() {
    }

    public static class Image {
        private final Uri uri;

        public Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
