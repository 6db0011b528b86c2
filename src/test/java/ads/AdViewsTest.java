/*
 * Robolectric tests of the ad views against a local house-ads server that is started before each
 * test and stopped after it. Each test builds its managers inside containers added to a fresh
 * activity's root, then polls with HouseAds.idleUntil until the asynchronous waterfall settles.
 * The cases cover the native and banner waterfalls online and offline, both buttons of the rate
 * dialog, and the cached house banner. Started activities are read back through the activity
 * shadow to check which listing or mail each click opens.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ads.AdsUtils;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import houseads.HouseAdsServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.HouseAds;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private HouseAdsServer server;
    private Activity activity;
    private FrameLayout root;

    @Before
    public void setUp() throws Exception {
        server = HouseAds.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call adds a new 300-pixel-high child to the attached root, so every manager gets its
     * own parent that is already in the view tree.
     */
    private FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        root.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 300));
        return container;
    }

    /**
     * Pops the oldest intent started from the test activity, or null once none are left, so each
     * call consumes one launch.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void nativeWaterfallShowsAdmobOnline() throws Exception {
        FrameLayout container = container();
        NativeAdManager manager = new NativeAdManager(activity, container, "native", "max", R.dimen.keyline_margin_double);
        AtomicInteger loads = new AtomicInteger();
        manager.setLoadListener(loads::incrementAndGet);
        manager.reload();
        // Online, the first network fills at once: one load, a native view holding the test ad's
        // headline and call to action, and a hidden price view.
        assertTrue(HouseAds.idleUntil(() -> loads.get() == 1));
        NativeAdView adView = (NativeAdView) container.getChildAt(0);
        assertEquals("Test Ad", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals("Install", ((TextView) adView.getCallToActionView()).getText().toString());
        assertEquals(View.INVISIBLE, adView.getPriceView().getVisibility());
    }

    @Test
    public void nativeWaterfallFallsBackToTheHouseCardOffline() throws Exception {
        // The house apps are cached before going offline so that the last step of the waterfall
        // has something to show; both ad networks fail first, which gives two fails before the
        // single load.
        HouseAds.cacheApps(activity, server);
        HouseAds.offline(activity);
        FrameLayout container = container();
        NativeAdManager manager = new NativeAdManager(activity, container, "native", "max", R.dimen.keyline_margin_double);
        AtomicInteger loads = new AtomicInteger();
        AtomicInteger fails = new AtomicInteger();
        manager.setLoadListener(loads::incrementAndGet);
        manager.setFailListener(fails::incrementAndGet);
        manager.reload();
        assertTrue(HouseAds.idleUntil(() -> loads.get() == 1));
        assertEquals(2, fails.get());
        TextView title = container.findViewById(R.id.ad_title);
        assertFalse(title.getText().toString().isEmpty());
        container.findViewById(R.id.ad_action).performClick();
        // Clicking the card's action opens a listing whose data starts with the prefix shared by
        // the house apps this server serves.
        assertTrue(nextStarted().getData().toString().startsWith("Bcom.example."));

        // Replacing the cache with an empty object leaves no house app, so a second reload fails
        // at all three steps, taking the fail count from 2 to 5, and then hides the container.
        AdsUtils.saveOfflineResponse(activity, "{}");
        manager.reload();
        assertTrue(HouseAds.idleUntil(() -> fails.get() == 5));
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void bannerWaterfallEndsInTheScrollingHouseBanner() throws Exception {
        LinearLayout onlineContainer = new LinearLayout(activity);
        FrameLayout onlineControl = container();
        root.addView(onlineContainer);
        BannerAdManager online = new BannerAdManager(activity, "banner", onlineContainer, "max", container(), onlineControl);
        // The manager inserts the network's AdView as the container's first child; one child
        // inside that view means it filled, and the house control then stays gone.
        AdView adView = (AdView) onlineContainer.getChildAt(0);
        assertTrue(HouseAds.idleUntil(() -> adView.getChildCount() == 1));
        assertEquals(View.GONE, onlineControl.getVisibility());
        // Pause, resume and destroy are called in activity order; this part only checks that none
        // of them throws.
        online.pause();
        online.resume();
        online.destroy();

        // AdMob fails, MAX fills; destroying the host destroys the MAX banner too.
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // The device is offline only while this manager is built, and the saved network info is
        // restored right after, so the first request fails and the second view is then able to
        // fill.
        HouseAds.offline(activity);
        FrameLayout maxOnly = container();
        BannerAdManager max = new BannerAdManager(activity, "banner", new LinearLayout(activity), "max", maxOnly, container());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
        ViewGroup maxView = (ViewGroup) maxOnly.getChildAt(0);
        assertTrue(HouseAds.idleUntil(() -> maxView.getChildCount() == 1));
        max.destroy();
        // Destroying the manager must empty the second network's view, which shows as its child
        // count dropping to zero.
        assertEquals(0, maxView.getChildCount());

        // With cached apps and no network, the waterfall ends in the house banner inside the
        // control container, and both network views are set gone.
        HouseAds.cacheApps(activity, server);
        HouseAds.offline(activity);
        LinearLayout adContainer = new LinearLayout(activity);
        FrameLayout maxContainer = container();
        FrameLayout control = container();
        root.addView(adContainer);
        BannerAdManager offline = new BannerAdManager(activity, "banner", adContainer, "max", maxContainer, control);
        assertTrue(HouseAds.idleUntil(() -> control.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, adContainer.getChildAt(0).getVisibility());
        assertEquals(View.GONE, maxContainer.getChildAt(0).getVisibility());
        ImageView background = control.findViewById(R.id.ad_image);
        // The banner image and the auto-scroll both start asynchronously, so each is polled; a
        // scrollY above zero shows that the scrolling began.
        assertTrue(HouseAds.idleUntil(() -> background.getDrawable() != null));
        ScrollView scroll = control.findViewById(R.id.ad_scroll);
        assertTrue(HouseAds.idleUntil(() -> scroll.getScrollY() > 0));
        control.findViewById(R.id.ad_click_area).performClick();
        assertTrue(nextStarted().getData().toString().startsWith("Bcom.example."));
        // The close button hides the whole control container, not only the banner.
        control.findViewById(R.id.ad_close).performClick();
        assertEquals(View.GONE, control.getVisibility());
        offline.destroy();
    }

    @Test
    public void rateDialogOpensTheListingOrTheFeedbackMail() {
        // The title and message are compared with fixed test-resource strings; the positive button
        // opens this app's own listing and dismisses the dialog.
        AdsUtils.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("C", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("N", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_positive).performClick();
        assertEquals("B" + activity.getPackageName(), nextStarted().getData().toString());
        assertFalse(dialog.isShowing());

        // A second dialog covers the negative button, which starts a SENDTO mail whose text begins
        // with a fixed marker and also closes the dialog.
        AdsUtils.showRateDialog(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.dialog_negative).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("D"));
        assertFalse(second.isShowing());
    }

    @Test
    public void houseBannerShowsACachedAdAndPulses() throws Exception {
        ImageView banner = new ImageView(activity);
        TextView text = new TextView(activity);
        root.addView(banner);
        AdsUtils.loadBanner(activity, banner, text);
        // With nothing cached the banner is hidden; once apps are cached the same call shows it,
        // starts an animation and reveals the text.
        assertEquals(View.GONE, banner.getVisibility());

        HouseAds.cacheApps(activity, server);
        AdsUtils.loadBanner(activity, banner, text);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(HouseAds.idleUntil(() -> banner.getAnimation() != null));
        assertEquals(View.VISIBLE, text.getVisibility());
        banner.performClick();
        assertTrue(nextStarted().getData().toString().startsWith("Bcom.example."));
        // One click starts exactly one activity: after the listing intent, nothing else was
        // launched.
        assertNull(nextStarted());
    }
}
