// Stand-in for the AppLovin MAX SDK (not served): a request fills with a plain test ad while the
// device is online and fails with a network error while it is offline.
package com.applovin.mediation;

/** A loaded ad of one ad unit. */
public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
