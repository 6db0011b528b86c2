// Stand-in for the AppLovin MAX SDK (not served): a request fills with a plain test ad while the
// device is online and fails with a network error while it is offline.
package com.applovin.mediation;

public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);
}
