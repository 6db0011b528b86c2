package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.ExifInterface;

import app.ads.AdsUtils;

import java.io.IOException;

/** The editor's saved state: unlocked effects and the video-creator package. */
public class PreferenceUtils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("EFFECTS", Context.MODE_PRIVATE);
    }

    /** The unlocked effects as "[i]" marks; the first three are free. */
    public static String getSavedEffectList(Context context) {
        return preferences(context).getString("effect_list", "[0][1][2]");
    }

    public static void saveEffectIndex(Context context, int index) {
        preferences(context).edit().putString("effect_list", getSavedEffectList(context) + "[" + index + "]").commit();
    }

    /** A locked effect can be unlocked while a reward ad can be fetched: when online. */
    public static boolean isFilterUnlocked(Context context) {
        return AdsUtils.isNetworkAvailable(context);
    }

    /** Whether the photo's EXIF turns it by 90 or 270 degrees. */
    public static boolean isRotated(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270;
        } catch (IOException e) {
            return false;
        }
    }

    public static void saveCreatorPackage(Context context, String json) {
        preferences(context).edit().putString("creator_package", json).commit();
    }
}
