/*
 * Keeps at most one loaded Google Mobile Ads interstitial and shows it on request. The loading
 * flag and the ad field are the shared state: loadAd starts a request only when both are clear,
 * and the load callbacks reset them. showAd takes the ad out of the field before showing it, and
 * its dismissal callback notifies the listener and calls loadAd for the next one. onResume also
 * starts a load.
 */
package jalvovo.library.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/** Loads one full-screen ad at a time and shows it while the activity is active. */
public class InterstitialAdManager {
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAd ad;
    private boolean loading;
    private OnAdClosedListener onAdClosedListener;

    public InterstitialAdManager(Activity activity, String adUnitId, String appId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        // One request in flight and one ad held at most; a call while either holds does nothing.
        if (loading || ad != null) {
            return;
        }
        loading = true;
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                // Clearing the flag in both callbacks means a failed load does not block the next
                // loadAd call. Nothing retries on its own, though.
                loading = false;
                ad = loaded;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
            }
        });
    }

    public boolean isAdAvailable() {
        return ad != null;
    }

    /** Shows the loaded ad; once it is closed the listener hears of it and the next ad loads. */
    public void showAd(boolean activityActive) {
        // No ad and an inactive activity both return quietly, so a caller can check isAdAvailable
        // first to know whether anything will show.
        if (!activityActive || ad == null) {
            return;
        }
        // The field is cleared before showing, so isAdAvailable turns false and a second showAd
        // cannot show the same ad again.
        InterstitialAd shown = ad;
        ad = null;
        shown.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                if (onAdClosedListener != null) {
                    onAdClosedListener.onAdClosed();
                }
                // The field is already null here, so this passes the guard unless another load is
                // pending.
                loadAd();
            }
        });
        shown.show(activity);
    }

    public void setOnAdClosedListener(OnAdClosedListener listener) {
        onAdClosedListener = listener;
    }

    public void onResume() {
        loadAd();
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Dropping the listener means a dismissal arriving after destroy calls no one.
        onAdClosedListener = null;
    }

    public interface OnAdClosedListener {
        void onAdClosed();
    }
}
