/*
 * Runs a banner chain in three containers: an adaptive AdMob banner, an AppLovin MAX banner and a
 * ScrollAdBanner. The constructor builds all three right away, starting the AdMob load, creating
 * the MAX view without loading it and creating the scroll banner with the AdMob banner's height.
 * If AdMob fails, its view is hidden and the MAX view is shown and loaded; if MAX also fails, it
 * is hidden and the scroll banner is made visible and shown. A successful AdMob load hides the
 * scroll banner's container and the MAX view. The pause, resume and destroy methods forward the
 * host's lifecycle.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ads.Logger;

public class BannerAdManager {

    private Context context;
    private ViewGroup adContainer;
    private ViewGroup maxContainer;
    private ViewGroup controlContainer;
    private MaxAdView maxAdView;
    private AdView adView;
    private ScrollAdBanner bannerController;
    /**
     * Pixel height of the adaptive AdMob size, set in loadAdmobBanner and handed to the scroll
     * banner in initController.
     */
    private int height;

    /**
     * The context must be an Activity because getAdSize casts it. When maxUnitId is null no MAX
     * view is made, and an AdMob failure then only hides the AdMob view.
     */
    public BannerAdManager(Context context, String adUnitId, ViewGroup container, String maxUnitId, ViewGroup maxContainer, ViewGroup controlContainer) {
        this.context = context;
        this.adContainer = container;
        this.maxContainer = maxContainer;
        this.controlContainer = controlContainer;
        this.adUnitId = adUnitId;
        this.maxAdUnitId = maxUnitId;
        initBanners();
    }

    /**
     * Converts the display width from pixels to dp and asks for an anchored adaptive size for the
     * current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Example: 1080px at density 2.75 is 392.7, truncated by the cast to 392dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    private String adUnitId;
    private String maxAdUnitId;

    private void loadAdmobBanner() {
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Gone the Admob Banner
                Logger.errorTag("ADMOB", "Admob banner| Load failed, start load FB Banner Ads");
                // The MAX view was created but not loaded at construction, so its load starts only
                // here, after AdMob fails.
                adView.setVisibility(View.GONE);
                if (maxAdView != null) {
                    maxAdView.setVisibility(View.VISIBLE);
                    maxAdView.loadAd();
                }
            }

            @Override
            public void onAdLoaded() {
                // Admob Banner loads successfully
                // Show Admob Banner, swipe down Banner Scroll. Gone FbBanner
                bannerController.setContainerVisibility(View.GONE);
                if (maxAdView != null) {
                    maxAdView.setVisibility(View.GONE);
                }
                Logger.errorTag("ADMOB", "Admob banner| Load successfully");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        adView.setVisibility(View.VISIBLE);
        AdRequest request = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // The height is taken from the chosen size before initController runs, so the scroll
        // banner receives the real banner height.
        height = adSize.getHeightInPixels(context);
        Logger.errorTag("ADMOB", "Admob Banner| Height in Pixel = " + height);
        adView.setAdSize(adSize);
        // The view is added without clearing the container, which holds because this runs once,
        // from the constructor.
        adContainer.addView(adView);
        adView.loadAd(request);
    }

    /**
     * Creates the MAX view and attaches it at full width, but does not load it; loadAdmobBanner's
     * failure callback starts the load.
     */
    private void loadMaxBanner() {
        if (maxAdUnitId == null) {
            return;
        }
        maxAdView = new MaxAdView(maxAdUnitId, context);
        maxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Apploving FB Banner loads failure, Banner Scroll show
                maxAdView.setVisibility(View.GONE);
                // Show controller (Banner scroll)
                bannerController.setContainerVisibility(View.VISIBLE);
                bannerController.show();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        // Custom height
        int heightPx = context.getResources().getDimensionPixelSize(AdDimenIds.resId);
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        maxContainer.addView(maxAdView);
    }

    /**
     * The order matters: loadAdmobBanner sets height before initController reads it, and
     * loadMaxBanner must create the MAX view before AdMob's failure callback looks for it.
     */
    private void initBanners() {
        loadAdmobBanner();
        loadMaxBanner();
        initController();
    }

    private void initController() {
        bannerController = new ScrollAdBanner(context, controlContainer, height);
    }

    /**
     * Pass the host's lifecycle through destroy, pause and resume; each call forwards to the AdMob
     * view and the scrolling banner when they exist, and destroy to the MAX view too.
     */
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (maxAdView != null) {
            maxAdView.destroy();
        }
        if (bannerController != null) {
            bannerController.stopScroll();
        }
    }

    public void pause() {
        if (adView != null) {
            adView.pause();
        }
        if (bannerController != null) {
            bannerController.pauseScroll();
        }
    }

    public void resume() {
        if (adView != null) {
            adView.resume();
        }
        if (bannerController != null) {
            bannerController.resumeScroll();
        }
    }
}
