/*
 * Persists ad-related settings in SharedPreferences and builds strings from ordered lists of
 * string resource ids. resolveResourceStrings joins the text of each id in order, and the build
 * helpers place one or two resolved segments between the prefix and suffix texts. Remote ad
 * configuration is kept in the ADS_CONFIG file, a locally counted appear_times value in
 * ADS_CONFIG_LOCAL, and one priority AdData as Gson JSON in APP_PRIORITY. When nothing is stored
 * or a read fails, each load method returns a fallback (null or a default number) instead of
 * throwing.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import ads.StringResources;

import model.AdConfig;
import model.AdData;

import com.google.gson.Gson;

public class AdsPreferences {

    // String resource ids whose texts are joined together to build the strings below.
    public static final Integer[] firstSegmentIds = {
            StringResources.G, StringResources.F, StringResources.A, StringResources.o, StringResources.F, StringResources.F, StringResources.E, StringResources.w};
    public static final Integer[] secondSegmentIds = {
            StringResources.o, StringResources.G, StringResources.H, StringResources.o, StringResources.F, StringResources.H, StringResources.G};
    /**
     * Resolved at the start of every built string by getPrefixText; because it is private, callers
     * reach it only through the build methods.
     */
    private static final Integer[] prefixIds = {
            StringResources.x, StringResources.L, StringResources.L, StringResources.G, StringResources.I,
            StringResources.p, StringResources.J, StringResources.J, StringResources.G, StringResources.F,
            StringResources.A, StringResources.o, StringResources.F, StringResources.F, StringResources.E,
            StringResources.w, StringResources.t, StringResources.o, StringResources.F, StringResources.A,
            StringResources.J};
    public static final Integer[] thirdSegmentIds = {
            StringResources.o, StringResources.F, StringResources.A, StringResources.A, StringResources.F, StringResources.E, StringResources.J,
            StringResources.e, StringResources.G, StringResources.y, StringResources.a, StringResources.G, StringResources.G,
            StringResources.b, StringResources.H, StringResources.F, StringResources.e, StringResources.q,
            StringResources.o, StringResources.e, StringResources.I, StringResources.L};
    public static final Integer[] fourthSegmentIds = {
            StringResources.o, StringResources.F, StringResources.A, StringResources.A, StringResources.F, StringResources.E, StringResources.J};
    public static Integer[] fallbackIds = {
            StringResources.e, StringResources.G, StringResources.y, StringResources.d, StringResources.y,
            StringResources.q, StringResources.u, StringResources.F, StringResources.c, StringResources.H,
            StringResources.u, StringResources.e, StringResources.L, StringResources.F, StringResources.H};
    /**
     * Appended after the segment text by both build methods.
     */
    public static final Integer[] suffixIds = {
            StringResources.t, StringResources.G, StringResources.x, StringResources.G};
    public static final Integer[] fullMessageIds = {
            StringResources.o, StringResources.G, StringResources.H, StringResources.I, StringResources.F,
            StringResources.v, StringResources.L, StringResources.P, StringResources.e, StringResources.H,
            StringResources.u, StringResources.J, StringResources.O, StringResources.y, StringResources.q,
            StringResources.u, StringResources.F, StringResources.r, StringResources.u, StringResources.v,
            StringResources.v, StringResources.u, StringResources.o, StringResources.L, StringResources.r,
            StringResources.o, StringResources.H, StringResources.u, StringResources.e, StringResources.L,
            StringResources.F, StringResources.H, StringResources.J, StringResources.e, StringResources.G,
            StringResources.y, StringResources.J, StringResources.w, StringResources.u, StringResources.L,
            StringResources.r, StringResources.o, StringResources.F, StringResources.E, StringResources.v,
            StringResources.y, StringResources.w, StringResources.r, StringResources.e, StringResources.q,
            StringResources.I};

    /**
     * Concatenates the text of each id in array order, so a repeated id repeats its text; for ids
     * whose texts are "ab" and "c" the result is "abc". An empty array yields an empty string, and
     * an id with no string resource makes getString throw to the caller.
     */
    public static String resolveResourceStrings(Context context, Integer[] ids) {
        String result = "";
        for (int i = 0; i < ids.length; i++) {
            int resourceId = ids[i];
            result += context.getResources().getString(resourceId);
        }
        return result;
    }

    public static String getPrefixText(Context context) {
        return resolveResourceStrings(context, prefixIds);
    }

    public static String getSuffixText(Context context) {
        return resolveResourceStrings(context, suffixIds);
    }

    /**
     * Resolves three pieces in order: the prefix, then the given segment, then the suffix, each
     * through resolveResourceStrings.
     */
    public static String buildWithPrefixAndSuffix(Context context, Integer[] ids) {
        return getPrefixText(context) + resolveResourceStrings(context, ids) + getSuffixText(context);
    }

    /**
     * Works like buildWithPrefixAndSuffix but puts two segments back to back between the prefix
     * and suffix, with ids placed before ids2.
     */
    public static String buildWithPrefixAndTwoSegments(Context context, Integer[] ids, Integer[] ids2) {
        return getPrefixText(context) + resolveResourceStrings(context, ids) + resolveResourceStrings(context, ids2) + getSuffixText(context);
    }

    /**
     * Writes all seven AdConfig values under fixed keys. apply() updates the in-memory preferences
     * at once and writes to disk in the background, so a later loadAdsConfig in the same process
     * already sees the new values.
     */
    public static void saveAdsConfig(Context context, AdConfig adConfig) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ADS_CONFIG", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("version_code", adConfig.getMinVersion());
        editor.putBoolean("is_ads_available", adConfig.isEnabled());
        editor.putBoolean("is_special_ads_campaign", adConfig.isSpecialCampaign());
        editor.putString("campaign_name", adConfig.getConfigId());
        editor.putInt("appear_times", adConfig.getAppearTimes());
        editor.putFloat("appear_ratio", adConfig.getAppearRatio());
        editor.putInt("time_between_display_fullads_in_second", adConfig.getDelaySeconds());
        editor.apply();
    }

    public static AdConfig loadAdsConfig(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ADS_CONFIG", Context.MODE_PRIVATE);
            int version_code = sharedPreferences.getInt("version_code", 0);
            // version_code also serves as the "config saved" marker: 0 is the default for an
            // absent key and makes the method return null, so a config saved with a minimum
            // version of 0 also reads back as null.
            if (version_code == 0) return null;
            boolean is_ads_available = sharedPreferences.getBoolean("is_ads_available", false);
            boolean is_special_ads_campaign = sharedPreferences.getBoolean("is_special_ads_campaign", false);
            // campaign_name comes back null if it was never stored.
            String campaign_name = sharedPreferences.getString("campaign_name", null);
            int appear_times = sharedPreferences.getInt("appear_times", 0);
            float appear_ratio = sharedPreferences.getFloat("appear_ratio", 0f);
            int delay_time = sharedPreferences.getInt("time_between_display_fullads_in_second", 0);
            return new AdConfig(version_code, is_ads_available, is_special_ads_campaign, campaign_name, appear_times, appear_ratio, delay_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int loadLocalAppearTimes(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ADS_CONFIG_LOCAL", Context.MODE_PRIVATE);
            // Defaults to 1 when saveAppearTimes has never stored a count; -1 is returned only
            // when reading throws.
            return sharedPreferences.getInt("appear_times", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static AdData loadPriorityApp(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PRIORITY", Context.MODE_PRIVATE);
            // The whole AdData is stored as one JSON string under the key jsonObject.
            String jsonObject = sharedPreferences.getString("jsonObject", null);
            // Logger drops this message unless its logging flag is on.
            Logger.error(AdsPreferences.class, "getPriorityApp| jsonObject = " + jsonObject);
            if (jsonObject != null) {
                Gson jsonHelper = new Gson();
                // Gson fills an AdData from the JSON; malformed JSON throws, is caught below, and
                // gives null.
                return jsonHelper.fromJson(jsonObject, AdData.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void savePriorityApp(Context context, AdData data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("APP_PRIORITY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson jsonHelper = new Gson();
        // Gson turns a null data into the JSON text null, which loadPriorityApp later reads back
        // as a null AdData.
        String jsonObject = jsonHelper.toJson(data);
        editor.putString("jsonObject", jsonObject);
        Logger.error(AdsPreferences.class, "savePriorityApp| jsonObject = " + jsonObject);
        // commit() writes synchronously on the calling thread, unlike the apply() used by
        // saveAdsConfig.
        editor.commit();
    }

    public static void saveAppearTimes(Context context, int appearTimes) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ADS_CONFIG_LOCAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses the same key name appear_times as the remote config but lives in the separate
        // ADS_CONFIG_LOCAL file, so the two counts never overwrite each other.
        editor.putInt("appear_times", appearTimes);
        editor.commit();
    }
}
