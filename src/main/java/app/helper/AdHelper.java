package app.helper;

import android.content.Context;

import com.google.gson.Gson;

import app.ads.AdsUtils;

/** The promo the saved-image dialog shows. */
public class AdHelper {

    /** One random eligible cached house ad as JSON ("null" when there is none). */
    public static String getPromoAd(Context context) {
        return new Gson().toJson(AdsUtils.pickRandomAd(context));
    }
}
