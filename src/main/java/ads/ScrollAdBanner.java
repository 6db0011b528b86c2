/*
 * Shows a fixed-height ad banner whose tall background image slowly scrolls up and down inside a
 * ScrollView. show() picks a random ad, loads its icon and title, then loads the background as a
 * bitmap. Once the bitmap is ready, it derives maxScrollY and starts a Handler loop. The loop
 * reads and writes the shared scrollDirection and maxScrollY fields and reschedules itself until
 * its messages are removed. stopScroll, pauseScroll, resetScroll and the close button remove those
 * messages, and resumeScroll restarts the loop only while the container is visible. The context is
 * cast to Activity, so it must be one.
 */
package ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ads.AdsUtils;
import app.ads.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.image.GlideImageTarget;

import model.AdData;

public class ScrollAdBanner {
    private ViewGroup container;
    private Context context;
    /**
     * Banner height in pixels; the constructor writes it onto the container and subtracts it from
     * the scaled image height to get the scroll range.
     */
    private int bannerHeight = 100;

    private ImageView bannerImage;
    private TextView titleView;
    private ImageView backgroundImage;
    private ImageView closeButton;
    private ScrollView scrollView;

    private View clickArea;

    /**
     * Also the step size: each tick moves the scroll position by this value, so one pixel per
     * tick.
     */
    private int scrollDirection = 1; // -1: up, 1: down

    private final long scrollDelay = 50;

    /**
     * Furthest scroll offset in pixels. It stays 0 until the first bitmap arrives, and each later
     * bitmap overwrites it.
     */
    private int maxScrollY;

    public ScrollAdBanner(Context context, ViewGroup container, int bannerHeight) {
        this.context = context;
        this.container = container;
        this.bannerHeight = bannerHeight;
        this.inflateViews();
    }

    /**
     * Clears pending ticks and scrolls back to the top heading down, so the next loop starts from
     * a known state.
     */
    private void resetScroll() {
        scrollHandler.removeCallbacksAndMessages(null);
        scrollDirection = 1;
        scrollView.smoothScrollTo(0, 0);
    }

    // Scrolls the image back and forth between the top and maxScrollY
    @SuppressLint("HandlerLeak")
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int currentScrollY = scrollView.getScrollY();
            if (scrollDirection > 0) {
                // Scroll down
                if (currentScrollY < maxScrollY) {
                    scrollView.smoothScrollTo(0, currentScrollY + scrollDirection);
                } else {
                    // At the bottom limit the sign flips, and the next tick moves the view upward.
                    // If maxScrollY is zero or negative, each tick just flips direction and the
                    // view never moves.
                    scrollDirection = (-1) * scrollDirection;
                }

                // Both branches always reschedule, so the loop runs every 50 ms until its messages
                // are removed.
                scrollHandler.sendEmptyMessageDelayed(1, scrollDelay);
            } else {
                // Scroll up
                if (currentScrollY > 0) {
                    scrollView.smoothScrollTo(0, currentScrollY + scrollDirection); // Scroll up
                } else {
                    scrollDirection = (-1) * scrollDirection;
                }

                scrollHandler.sendEmptyMessageDelayed(1, scrollDelay);
            }
        }
    };

    public void setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    private void openUrl(String url) {
        resetScroll();

        show();

        AdsUtils.openStoreListing((Activity) context, url);
    }

    private void inflateViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customLayout = inflater.inflate(LayoutIds.scrollBanner, null, false);
        container.addView(customLayout);

        // The container's params are cast to FrameLayout.LayoutParams, so the container must
        // already have params and sit inside a FrameLayout.
        FrameLayout.LayoutParams adviewLayoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
        adviewLayoutParams.height = bannerHeight;
        container.setLayoutParams(adviewLayoutParams);

        bannerImage = customLayout.findViewById(ViewIds.adIcon);
        titleView = customLayout.findViewById(ViewIds.adTitle);
        backgroundImage = customLayout.findViewById(ViewIds.adImage);
        closeButton = customLayout.findViewById(ViewIds.adClose);
        scrollView = customLayout.findViewById(ViewIds.adScroll);
        clickArea = customLayout.findViewById(ViewIds.adClickArea);
    }

    public void stopScroll() {
        scrollHandler.removeCallbacksAndMessages(null);
    }

    public void show() {
        AdData adData = AdsUtils.pickRandomAd(context);
        // set visibility
        if (adData != null) {
            Logger.error(getClass(), "Show Brightwave Ad");

            // The container is made visible before the lifecycle check, so it stays visible even
            // when the early return below skips binding.
            container.setVisibility(View.VISIBLE);

            try {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Glide.with rejects a destroyed Activity, so binding is skipped once the
                    // Activity is destroyed or finishing.
                    if (activity.isDestroyed() || activity.isFinishing()) {
                        return;
                    }
                }

                // set images
                Glide.with(context).load(adData.getIconUrl()).listener(new GlideImageTarget(bannerImage)).into(bannerImage);
                titleView.setText(adData.getTitle());
                Glide.with(context).asBitmap().load(adData.getImageUrl())
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                backgroundImage.setImageBitmap(resource);
                                final Animation fadeIn = new AlphaAnimation(0, 1);
                                fadeIn.setInterpolator(new DecelerateInterpolator());
                                fadeIn.setDuration(1000);
                                bannerImage.startAnimation(fadeIn);

                                Logger.error(getClass(), "SCROLLVIEW | Bitmap: Width = " + resource.getWidth() + " | Height = " + resource.getHeight());
                                Logger.error(getClass(), "SCROLLVIEW | Screensize = " + AdsUtils.getScreenShortSide((Activity) context));

                                // Scales the bitmap to the screen's short side and keeps its
                                // aspect ratio. For example, a 800x1200 bitmap on a 1080 short
                                // side gives 1200 * 1080 / 800 = 1620; with bannerHeight 300,
                                // maxScrollY is 1320.
                                int heightImage = resource.getHeight() * AdsUtils.getScreenShortSide((Activity) context) / resource.getWidth();
                                int scrollHeight = heightImage - bannerHeight;
                                Logger.error(getClass(), "SCROLLVIEW | maxScrollY = " + scrollHeight);
                                maxScrollY = scrollHeight;
                                // The scroll loop starts only after the bitmap is ready, because
                                // maxScrollY is unknown until then. A loop already running is
                                // replaced, not doubled.
                                scrollHandler.removeMessages(1);
                                scrollHandler.sendEmptyMessage(1);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                            }
                        });

                // openUrl resets the scroll and shows a fresh random ad before opening the listing
                // URL captured here.
                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(adData.getActionUrl());
                    }
                });

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GONE frees the banner's space, unlike the INVISIBLE used when no ad
                        // exists, and clearing messages ends the scroll loop.
                        setContainerVisibility(View.GONE);
                        scrollHandler.removeCallbacksAndMessages(null);
                    }
                });
            } catch (Exception e) {
                // Failures are reported to Crashlytics with the context and URLs, and the
                // container stays visible.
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
        }
    }

    public void pauseScroll() {
        scrollHandler.removeCallbacksAndMessages(null);
    }
    /**
     * Restarts ticking from the current direction and maxScrollY without resetting position. It is
     * ignored when the container is hidden or gone.
     */
    public void resumeScroll() {
        if(container.getVisibility() == View.VISIBLE) {
            scrollHandler.sendEmptyMessage(1);
        }
    }
}
