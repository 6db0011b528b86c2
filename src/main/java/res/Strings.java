/*
 * Aliases string resource ids: ad unit ids, text for the about dialog, result keys and a tag.
 */
package res;

import com.bramerel.effect.collection.R;

public final class Strings {
    public static final int versionFormat = R.string.version_format;
    public static final int nativeAdUnitId = R.string.native_ad_unit_id;
    public static final int backupAdUnitId = R.string.native_ad_backup_unit_id;
    public static final int bannerAdUnitId = R.string.banner_ad_unit_id;
    /**
     * Reuses the app name string as the dialog title.
     */
    public static final int dialogTitle = R.string.app_name;
    public static final int dialogMessage = R.string.about_message;
    /**
     * The same string resource as resources.Strings.result_status_key.
     */
    public static final int keyStatus = R.string.key_status;
    public static final int keyPackage = R.string.key_package;
    public static final int zoomTag = R.string.zoom_tag;
}
