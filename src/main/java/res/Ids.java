/*
 * Aliases view ids from the generated R class under camel-case names for the main, list and
 * gallery screens. A few constants carry names that differ from the ids they point at.
 */
package res;

import com.bramerel.effect.collection.R;

public final class Ids {
    public static final int cameraLayout = R.id.camera_layout;
    public static final int pickLayout = R.id.pick_layout;
    public static final int listLayout = R.id.list_layout;
    public static final int galleryLayout = R.id.gallery_layout;
    public static final int previewImage = R.id.preview_image;
    public static final int previewFrame = R.id.preview_frame;
    public static final int settingsIcon = R.id.settings_icon;
    public static final int progressBar = R.id.progress_bar;
    public static final int adContainer = R.id.ad_container;
    public static final int nativeAdFrame = R.id.native_ad_frame;
    public static final int recyclerView = R.id.recycler_view;
    public static final int rateButton = R.id.rate_button;
    public static final int emptyText = R.id.empty_text;
    public static final int versionText = R.id.version_text;
    public static final int menuDocumentation = R.id.menu_documentation;
    public static final int menuSdkSource = R.id.menu_sdk_source;
    public static final int appsList = R.id.apps_list;
    public static final int appIcon = R.id.app_icon;
    public static final int appName = R.id.app_name;
    public static final int gridView = R.id.grid_view;
    /**
     * Points at banner_image, the same id as resources.Ids.banner_image.
     */
    public static final int placeholderImage = R.id.banner_image;
    /**
     * Points at banner_text, the same id as resources.Ids.banner_text.
     */
    public static final int titleText = R.id.banner_text;
    public static final int bannerContainer = R.id.banner_container;
    public static final int controlsContainer = R.id.controls_container;
    /**
     * Points at scroll_banner_container, a different view from nativeAdFrame and adContainer.
     */
    public static final int nativeAdContainer = R.id.scroll_banner_container;
}
