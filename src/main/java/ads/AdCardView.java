/*
 * Inflates an ad card into a given container, sizes its main image and fills the card from a
 * randomly picked ad. The constructor inflates and looks up all views at once, so show() can bind
 * to them afterwards. show() loads the icon and image with Glide, sets the texts and wires the
 * click handlers. It calls the load listener on success, or hides the container and calls the
 * failure listener when no ad is available. The context is cast to Activity for screen size and
 * store links, so it must be one.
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

import app.ads.AdsUtils;
import app.ads.Logger;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.image.GlideImageTarget;

import model.AdData;

public class AdCardView {
    private ViewGroup container;
    private Context context;

    private ImageView iconView;
    private TextView titleView;

    private ImageView imageView;
    private TextView descriptionView;
    private Button actionButton;

    private LoadListener listener;
    private FailureListener failureListener;

    /**
     * Horizontal margin in pixels, taken off the image width once for each side.
     */
    private int marginPx;

    public AdCardView(Context context, ViewGroup container, int marginPx) {
        this.context = context;
        this.container = container;
        this.marginPx = marginPx;
        this.inflateViews();
    }

    private void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate custom layout
        View customLayout = inflater.inflate(LayoutIds.adCard, null, false);
        // The layout is inflated with no parent and then added, so the XML root's layout params
        // are ignored and the container supplies default ones.
        container.addView(customLayout);

        // find view by id
        iconView = customLayout.findViewById(ViewIds.adIcon);
        titleView = customLayout.findViewById(ViewIds.adTitle);
        imageView = customLayout.findViewById(ViewIds.adImage);
        // Casting here needs adImage to sit directly inside a FrameLayout; the params are changed
        // in place before the view is first laid out.
        FrameLayout.LayoutParams imageViewLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        Logger.error(getClass(), "marginPx = " + marginPx);
        // Width is the screen's short side minus 10dp and both margins. For example, with a 1080
        // short side, 10dp returning 30 and marginPx 24: 1080 - 30 - 48 = 1002, so the height is
        // 1002 * 10 / 16 = 626 with integer division, a 16:10 box.
        int width = AdsUtils.getScreenShortSide((Activity) context) - AdsUtils.dpToPx((Activity) context, 10) - 2*marginPx;
        int height = width * 10 / 16;
        imageViewLayoutParams.width = width;
        imageViewLayoutParams.height = height;
        descriptionView = customLayout.findViewById(ViewIds.adDescription);
        actionButton = customLayout.findViewById(ViewIds.adAction);
    }

    private void onIconClicked(AdData adData, View view) {
        // Swaps in a new random ad first, then opens the store listing of the ad that was clicked,
        // whose URL the lambda captured.
        show();

        AdsUtils.openStoreListing((Activity) context, adData.getActionUrl());
    }

    private void onButtonClicked(AdData adData, View view) {
        show();

        AdsUtils.openStoreListing((Activity) context, adData.getActionUrl());
    }

    public void show() {
        AdData adData = AdsUtils.pickRandomAd(context);
        // set visibility
        if (adData != null) {
            Logger.error(getClass(), "Show Brightwave Ad");

            container.setVisibility(View.VISIBLE);

            try {
                // set images
                Glide.with(context).load(adData.getIconUrl()).listener(new GlideImageTarget(iconView)).into(iconView);
                titleView.setText(adData.getTitle());

                Glide.with(context).load(adData.getImageUrl()).listener(new GlideImageTarget(imageView)).into(imageView);
                descriptionView.setText(adData.getDescription());

                // Each lambda holds the adData of this call, so a click always refers to the ad
                // bound at that time, even after a later show().
                iconView.setOnClickListener((v) -> {
                    onIconClicked(adData, v);
                });

                actionButton.setOnClickListener((v) -> {
                    onButtonClicked(adData, v);
                });

                // Runs only when every step above finished without throwing. Glide loads
                // asynchronously, so the images may still be arriving when this fires.
                if (listener != null) listener.onLoaded(adData);
            } catch (Exception e) {
                // On any failure here the load listener is skipped and the container stays
                // visible; the context and both URLs are sent to Crashlytics.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("mContext = " + context + "| urlIcon = " + adData.getIconUrl() + "| urlImageHorizontal = " + adData.getImageUrl());
                FirebaseCrashlytics.getInstance().setCustomKey("str_key", "mContext = " + context + "| urlIcon = " + adData.getIconUrl() + "| urlImageHorizontal = " + adData.getImageUrl());
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().sendUnsentReports();
            }

        } else {
            Logger.error(getClass(), "There is no Brightwave Ad");

            // Hide if no ad is available
            container.setVisibility(View.INVISIBLE);

            if(failureListener != null) {
                // -1 is the only error code this class reports.
                failureListener.onError(-1);
            }
        }
    }

    public void resume() {

    }

    public void pause() {

    }

    public void release() {

    }

    public void setFailureListener(FailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        void onLoaded(AdData adData);
    }

    public interface FailureListener {
        void onError(int errorCode);
    }
}
