// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
