// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An anchored banner: 50 dp high on a phone, 90 dp from a 728 dp wide screen up. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
