/*
 * Robolectric tests of the house-ads data helpers and stored settings, run on the application
 * context. The ad and response builders produce the server's JSON, with the entries under "s" and
 * a "K" value, and feed the filter, cache and random-pick checks. The other cases round-trip
 * AdsPreferences, run the consent request, and check the md5, listed-package, screen-size, dp and
 * network helpers. Shared preferences persist within a test, so the order of steps inside each
 * test matters.
 */
package app.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import app.consent.ConsentManager;

import com.google.android.ump.FormError;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import model.AdConfig;
import model.AdData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdsDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** One house ad as the server sends it. */
    public static JSONObject ad(int id, String packageName, String price) throws Exception {
        // Every key gets a distinct value so that assertions can tell the fields apart; the price
        // goes under "m" as text, and the broken-price case below shows that filterAds reads it as
        // an integer.
        return new JSONObject().put("h", id).put("k", "App " + id).put("l", "About app " + id)
                .put("f", "thumb" + id).put("g", "image" + id).put("j", "icon" + id).put("i", "banner" + id)
                .put("n", packageName).put("m", price);
    }

    public static JSONObject response(JSONObject... ads) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject ad : ads) {
            array.put(ad);
        }
        // A "K" of 1 lets the entries through, while the case below that sets it to 0 yields no
        // ads at all.
        return new JSONObject().put("K", 1).put("s", array);
    }

    private static List<String> packages(List<AdData> ads) {
        List<String> names = new ArrayList<>();
        for (AdData ad : ads) {
            names.add(ad.getPackageName());
        }
        return names;
    }

    @Test
    public void houseAdsAreFilteredAndCached() throws Exception {
        // Marks two packages as listed, joined by a colon, so that filterAds drops any entry for
        // com.installed.
        context.getSharedPreferences("LISTAPP", Context.MODE_PRIVATE).edit().putString("package", "com.installed:com.other").commit();
        // Of five entries, three are rejected: the app's own package, an http address and a listed
        // package. Only com.keep and com.keep.too remain, and the "s" array in the response is
        // rewritten down to those two.
        JSONObject response = response(ad(1, "com.keep", "2"), ad(2, context.getPackageName(), "1"),
                ad(3, "http://site", "1"), ad(4, "com.installed", "1"), ad(5, "com.keep.too", "7"));
        Vector<AdData> kept = new Vector<>();
        AdsUtils.filterAds(context, response, kept);
        assertEquals(List.of("com.keep", "com.keep.too"), packages(kept));
        assertEquals(2, response.getJSONArray("s").length());

        // A price that is no integer stops the loop: earlier entries stay, the array is kept whole.
        JSONObject broken = response(ad(1, "com.first", "1"), ad(2, "com.bad", "1.99"), ad(3, "com.never", "1"));
        Vector<AdData> partial = new Vector<>();
        AdsUtils.filterAds(context, broken, partial);
        assertEquals(List.of("com.first"), packages(partial));
        assertEquals(3, broken.getJSONArray("s").length());

        Vector<AdData> none = new Vector<>();
        AdsUtils.filterAds(context, response(ad(1, "com.keep", "1")).put("K", 0), none);
        assertTrue(none.isEmpty());

        // Nothing is cached yet, so there is no pick. After a response is saved, pickRandomAd can
        // only return com.only, the one entry whose package is not listed.
        assertNull(AdsUtils.pickRandomAd(context));
        AdsUtils.saveOfflineResponse(context, response(ad(1, "com.only", "1"), ad(2, "com.installed", "1")).toString());
        assertEquals("com.only", AdsUtils.loadOfflineResponse(context).getJSONArray("s").getJSONObject(0).getString("n"));
        assertEquals("com.only", AdsUtils.pickRandomAd(context).getPackageName());
        // Cache text that does not parse loads as null rather than throwing.
        AdsUtils.saveOfflineResponse(context, "{not json");
        assertNull(AdsUtils.loadOfflineResponse(context));
    }

    @Test
    public void adsSettingsRoundTrip() {
        // With nothing saved the config reads as null. A config saved with minimum version 7 reads
        // back field by field, while one saved with version 0 reads as null again.
        assertNull(AdsPreferences.loadAdsConfig(context));
        AdsPreferences.saveAdsConfig(context, new AdConfig(7, true, true, "spring", 4, 0.25f, 30));
        AdConfig config = AdsPreferences.loadAdsConfig(context);
        assertEquals(7, config.getMinVersion());
        assertTrue(config.isEnabled());
        assertTrue(config.isSpecialCampaign());
        assertEquals("spring", config.getConfigId());
        assertEquals(4, config.getAppearTimes());
        assertEquals(0.25f, config.getAppearRatio(), 0f);
        assertEquals(30, config.getDelaySeconds());
        AdsPreferences.saveAdsConfig(context, new AdConfig(0, true, false, "none", 1, 1f, 1));
        assertNull(AdsPreferences.loadAdsConfig(context));

        // The saved priority app comes back with its package name as the action url and its title
        // unchanged.
        assertNull(AdsPreferences.loadPriorityApp(context));
        AdData app = new AdData();
        app.setPackageName("com.priority");
        app.setTitle("Priority");
        AdsPreferences.savePriorityApp(context, app);
        assertEquals("com.priority", AdsPreferences.loadPriorityApp(context).getActionUrl());
        assertEquals("Priority", AdsPreferences.loadPriorityApp(context).getTitle());

        // Appear times read as 1 until a value is saved.
        assertEquals(1, AdsPreferences.loadLocalAppearTimes(context));
        AdsPreferences.saveAppearTimes(context, 5);
        assertEquals(5, AdsPreferences.loadLocalAppearTimes(context));
    }

    @Test
    public void consentIsAskedOnceAndKept() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConsentManager manager = ConsentManager.getInstance(context);
        // A new manager may not request ads before consent is asked; the callback then fires once
        // with a null error, after which ads may be requested and privacy options are required.
        assertFalse(manager.canRequestAds());
        List<FormError> errors = new ArrayList<>();
        manager.requestConsentInfo(activity, errors::add);
        assertEquals(1, errors.size());
        assertNull(errors.get(0));
        assertTrue(manager.canRequestAds());
        assertTrue(manager.isPrivacyOptionsRequired());

        // A fresh instance built through the private constructor already allows ads, so the
        // consent result outlives the singleton instance.
        Constructor<ConsentManager> constructor = ConsentManager.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        assertTrue(constructor.newInstance(context).canRequestAds());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void helpersAnswerAsDocumented() {
        // Two fixed digests pin the output format: 32 lowercase hex characters.
        assertEquals("5d41402abc4b2a76b9719d911017c592", AdsUtils.md5("hello"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", AdsUtils.md5("a"));
        // No LISTAPP entry gives an empty array; the colon-separated value splits into its two
        // names in order.
        assertArrayEquals(new String[0], AdsUtils.getListedPackages(context));
        context.getSharedPreferences("LISTAPP", Context.MODE_PRIVATE).edit().putString("package", "a.b:c.d").commit();
        assertArrayEquals(new String[]{"a.b", "c.d"}, AdsUtils.getListedPackages(context));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cached sizes are static, so they are zeroed to force a new measurement; 360 by 640
        // dp at xhdpi, which is 2x, gives 720 by 1280 pixels.
        AdsUtils.shortSidePixels = 0;
        AdsUtils.longSidePixels = 0;
        assertEquals(720, AdsUtils.getScreenShortSide(activity));
        assertEquals(1280, AdsUtils.getScreenLongSide(activity));
        float xdpi = activity.getResources().getDisplayMetrics().xdpi;
        // dpToPx scales by xdpi over 160 and rounds, so 10 dp is compared with that formula
        // instead of a fixed number.
        assertEquals(Math.round(10 * xdpi / 160), AdsUtils.dpToPx(activity, 10));

        assertTrue(AdsUtils.isNetworkAvailable(context));
        // Clearing the active network info makes the helper report offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(AdsUtils.isNetworkAvailable(context));
    }
}
