/*
 * Aliases the string ids for ad units, result keys and the watch-ad, ad-unavailable and wait
 * dialogs.
 */
package resources;

import com.bramerel.effect.collection.R;

public final class Strings {
    public static final int interstitial_ad_id = R.string.interstitial_ad_id;
    public static final int reward_ad_id = R.string.reward_ad_id;
    public static final int ad_app_id = R.string.ad_app_id;
    /**
     * The same key_status resource as res.Strings.keyStatus. Code using either class reads and
     * writes under one key.
     */
    public static final int result_status_key = R.string.key_status;
    /**
     * Names the key for the result data, paired with the status key above.
     */
    public static final int result_data_key = R.string.key_data;
    public static final int watch_ad_title = R.string.watch_ad_title;
    public static final int watch_ad_message = R.string.watch_ad_message;
    public static final int watch_ad_cancelled_title = R.string.watch_ad_cancelled_title;
    public static final int watch_ad_cancelled_message = R.string.watch_ad_cancelled_message;
    public static final int ad_unavailable_title = R.string.ad_unavailable_title;
    public static final int ad_unavailable_message = R.string.ad_unavailable_message;
    public static final int wait_title = R.string.wait_title;
    public static final int wait_message = R.string.wait_message;
}
