/*
 * Fills one FrameLayout with a native ad by trying AdMob first, then an AppLovin MAX native ad,
 * then an AdCardView fallback. Nothing loads until reload(), which drops the current MAX ad and
 * fallback card and starts the AdMob step. An AdMob failure starts MAX, and a MAX failure starts
 * the fallback. The fail listener fires for each failed step, so one reload can call it up to
 * three times, and the load listener fires for whichever step succeeds.
 */
package ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.gms.ads.nativead.NativeAd;

import model.AdData;

import app.ads.Logger;

public class NativeAdManager {

    private Context context;
    private FrameLayout container;

    private String admobUnitId;
    private String maxUnitId;
    private MaxNativeAdLoader maxLoader;
    private MaxAd maxAd;
    private AdmobNativeLoader admobNative;
    private AdCardView fallbackNative;
    private LoadListener loadListener;
    /**
     * Dimension resource id, resolved to pixels each time an AdMob loader or fallback card is
     * created.
     */
    private int marginRes;
    private FallbackFailListener failListener;

    public NativeAdManager(Context context, FrameLayout container, String admobUnitId, String maxUnitId, int marginRes) {
        this.context = context;
        this.container = container;
        this.admobUnitId = admobUnitId;
        this.maxUnitId = maxUnitId;
        this.marginRes = marginRes;
    }

    /**
     * Clears the container and makes a new AdmobNativeLoader on each call, wired to this manager's
     * callbacks.
     */
    private void loadAdmob() {
        container.removeAllViews();
        int margin = (int) context.getResources().getDimension(marginRes);
        admobNative = new AdmobNativeLoader(context, admobUnitId, container, margin);
        admobNative.setNativeListener(this::onAdmobLoaded);
        admobNative.setFailListener(this::onAdmobFailed);
        admobNative.load();
    }

    private void loadMaxNative() {
        // Destroys the previous loader so that only one MAX loader is alive at a time.
        if (maxLoader != null) {
            maxLoader.destroy();
        }
        maxLoader = new MaxNativeAdLoader(maxUnitId, context);
        maxLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                Logger.errorTag("APPLOVIN", "onNativeAdLoaded");
                if (maxAd != null) {
                    maxLoader.destroy(maxAd);
                }
                maxAd = ad;
                // The MAX view replaces whatever the container held before.
                container.removeAllViews();
                container.addView(nativeAdView);
                if (loadListener != null) {
                    loadListener.onLoad();
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                Logger.errorTag("APPLOVIN" ,"onNativeAdLoadFailed");
                // The fallback starts before the failure is reported, so a listener that reacts to
                // onFail sees the fallback already loading.
                loadFallback();
                if (failListener != null) {
                    failListener.onFail();
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                // Optional click callback
                Logger.errorTag("APPLOVIN" ,"onNativeAdClicked");
            }
        });
        maxLoader.loadAd();
    }

    private void loadFallback() {
        container.removeAllViews();
        int margin = (int) context.getResources().getDimension(marginRes);
        fallbackNative = new AdCardView(context, container, margin);
        fallbackNative.setLoadListener(this::onFallbackLoaded);
        fallbackNative.setFailureListener(this::onFallbackFailed);
        fallbackNative.show();
    }

    /**
     * The ad itself is not used here; AdmobNativeLoader binds it into the container after this
     * callback returns, and show() only makes the container visible.
     */
    private void onAdmobLoaded(NativeAd ad) {
        Logger.errorTag("ADMOB", "LOAD ADMOB NATIVE SUCCESSFUL!");
        admobNative.show();
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    /**
     * Starts the MAX step and then reports the failure, so listeners hear of each failed step even
     * when a later one succeeds.
     */
    private void onAdmobFailed(String msg) {
        Logger.errorTag("ADMOB", "Start load StartApp instead");
        loadMaxNative();

        if (failListener != null) {
            failListener.onFail();
        }
    }

    private void onFallbackLoaded(AdData data) {
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    private void onFallbackFailed(int error) {
        if (failListener != null) {
            failListener.onFail();
        }
    }

    /**
     * Releases the card but keeps the reference; reload() also releases it and clears the field.
     */
    public void releaseFallback() {
        if (fallbackNative != null) {
            fallbackNative.release();
        }
    }

    /**
     * The MAX loader itself is kept here and destroyed by the next loadMaxNative call.
     */
    public void reload() {
        if (admobNative != null) {
            admobNative = null;
        }
        if (maxAd != null) {
            maxLoader.destroy(maxAd);
            maxAd = null;
        }

        if (fallbackNative != null) {
            fallbackNative.release();
            fallbackNative = null;
        }

        loadAdmob();
    }

    /**
     * Pause and resume reach only the fallback card; the AdMob and MAX ads get no lifecycle calls
     * from this class.
     */
    public void pause() {
        if (fallbackNative != null) {
            fallbackNative.pause();
        }
    }

    public void resume() {
        if (fallbackNative != null) {
            fallbackNative.resume();
        }
    }

    public void setFailListener(FallbackFailListener failListener) {
        this.failListener = failListener;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public interface FallbackFailListener {
        void onFail();
    }

    public interface LoadListener {
        void onLoad();
    }
}
