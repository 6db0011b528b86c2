/*
 * Aliases four layout resource ids from the generated R class under camel-case names.
 */
package res;

import com.bramerel.effect.collection.R;

public final class Layouts {
    public static final int activityMain = R.layout.activity_main;
    public static final int activityListAds = R.layout.activity_list_ads;
    public static final int itemApp = R.layout.item_app;
    public static final int activityGallery = R.layout.activity_gallery;
}
