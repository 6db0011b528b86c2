/*
 * Loads one AdMob native ad and shows it in a given FrameLayout, filling an inflated NativeAdView
 * with headline, body, call-to-action, icon, price and a 16:9 media area. The constructor prepares
 * an AdLoader.Builder once, and each load() builds a fresh AdLoader from it and sends a plain
 * request. On success the ad goes first to the native listener, then is bound into a new view that
 * replaces the container's content, and the ad it replaces is destroyed. On failure the error text
 * goes to the fail listener, and show() only makes the container visible.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.ads.AdsUtils;
import app.ads.Logger;
import app.image.GlideImageTarget;

import java.util.List;

public class AdmobNativeLoader {

    private Context context;
    private AdLoader.Builder loaderBuilder;
    private NativeAdListener nativeListener;
    private FailListener failListener;
    private OpenListener openListener;
    private FrameLayout container;
    /**
     * Horizontal margin in pixels; populateView doubles it and adds it to a 10dp padding when
     * sizing the media view.
     */
    private int margin;
    /**
     * The ad currently shown in the container, kept so it can be destroyed when a newer ad
     * replaces it.
     */
    private NativeAd nativeAd;


    /**
     * The context must be an Activity, because populateView casts it to Activity for dp conversion
     * and screen size, so a plain Context fails with a ClassCastException once an ad arrives.
     */
    public AdmobNativeLoader(Context context, String adUnitId, FrameLayout container, int margin) {
        this.context = context;
        this.container = container;
        this.margin = margin;
        initLoader(adUnitId);
    }

    public void setNativeListener(NativeAdListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void setFailListener(FailListener failListener) {
        this.failListener = failListener;
    }

    /**
     * The builder is kept instead of a built loader, so every load() call produces a new AdLoader
     * with the same callbacks.
     */
    private void initLoader(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        // Registers bindNativeAd as the success callback for each loader built from this builder.
        builder.forNativeAd(this::bindNativeAd);
        this.loaderBuilder = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                Logger.errorTag("ADMOB", "NATIVE ADS| Failed to load native ad: " + error.toString());
                // The listener is read when the callback runs, so it only has to be set before a
                // load finishes, not before construction.
                if (failListener != null) {
                    failListener.onFailed(error.toString());
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (openListener != null) {
                    openListener.onOpened();
                }
            }
        });
    }

    private void bindNativeAd(NativeAd nativeAd) {
        // The listener hears of the ad before any view is inflated or attached; NativeAdManager
        // uses this to make the container visible.
        if (nativeListener != null) {
            nativeListener.onNativeAd(nativeAd);
        }

        // Inflated without a parent, so the layout's root must be a NativeAdView and it must
        // contain every id that populateView looks up.
        NativeAdView nativeAdView = (NativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.adLayout, null);
        populateView(nativeAd, nativeAdView);

        // Keeps at most one ad view in the container by clearing it before adding the new one,
        // and destroys the ad it replaces.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }
        this.nativeAd = nativeAd;
        container.removeAllViews();
        container.addView(nativeAdView);
    }

    /**
     * Registers each asset view with the ad view, sizes the media view, fills text, icon and
     * price, and only then attaches the ad with setNativeAd.
     */
    private void populateView(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(IdRes.headline));
        adView.setBodyView(adView.findViewById(IdRes.body));
        adView.setCallToActionView(adView.findViewById(IdRes.callToAction));
        adView.setIconView(adView.findViewById(IdRes.icon));
        adView.setPriceView(adView.findViewById(IdRes.price));

        MediaView mediaView = adView.findViewById(IdRes.media);
        // Images that the media view adds as children get adjustViewBounds, so they scale to fit
        // the box sized below.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView mainImage = (ImageView) child;
                    mainImage.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // If dpToPx turns 10dp into 30px and margin is 16px, padding is 30 + 32 = 62, so a 1080px
        // short side gives width 1018 and height 1018 * 9 / 16 = 572 after integer division.
        int padding = AdsUtils.dpToPx((Activity) context, 10) + margin * 2;
        int width = AdsUtils.getScreenShortSide((Activity) context) - (padding);
        // The cast requires the media view's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        params.width = width;
        params.height = (width * 9) / 16;
        mediaView.setLayoutParams(params);
        adView.setMediaView(mediaView);

        // Logs each image URI at warn level; the images are not used to fill any view here.
        List<NativeAd.Image> images = nativeAd.getImages();
        for (int i = 0; i < images.size(); i++) {
            Logger.warnTag("ADS", "ADMOB COVER i = " + i + " = " + images.get(i).getUri().toString());
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The icon is loaded asynchronously through Glide; an exception while starting the load is
        // reported to Crashlytics and not rethrown, leaving the icon view as inflated.
        ImageView iconView = adView.findViewById(IdRes.icon);
        NativeAd.Image iconAd = nativeAd.getIcon();
        if (iconAd != null) {
            if (context != null){
                try {
                    Glide.with(context).load(nativeAd.getIcon().getUri().toString()).listener(new GlideImageTarget(iconView)).into(iconView);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().log("mContext = " + context + "| iconAd.getUri() = " + iconAd.getUri());
                    FirebaseCrashlytics.getInstance().setCustomKey("str_key", "| iconAd.getUri() = " + iconAd.getUri());
                    FirebaseCrashlytics.getInstance().recordException(e);
                    FirebaseCrashlytics.getInstance().sendUnsentReports();
                }
            }else {
                Logger.errorTag("ADMOB", "NAVITE ADS| Context is null, Activity is destroyed ");
            }
        } else {
            Logger.errorTag("ADMOB", "NAVITE ADS| Image Native Ad = null ");
        }
        // INVISIBLE rather than GONE keeps the price's space, so the layout does not shift between
        // ads with and without a price.
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Each call builds a new loader; a later success replaces the shown ad through bindNativeAd.
     */
    public void load() {
        AdLoader adLoader = loaderBuilder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only changes visibility and does not start a load.
     */
    public void show(){
        container.setVisibility(View.VISIBLE);
    }

    public interface FailListener {
        void onFailed(String msg);
    }

    public interface NativeAdListener {
        void onNativeAd(NativeAd nativeAd);
    }

    public interface OpenListener {
        void onOpened();
    }
}
