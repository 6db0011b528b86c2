/*
 * Holds the view ids of an ad's icon, title, image, description, action button, close button,
 * scroll container and click area.
 */
package ads;

public final class ViewIds {
    public static final int adIcon = R.id.ad_icon;
    public static final int adTitle = R.id.ad_title;
    public static final int adImage = R.id.ad_image;
    public static final int adDescription = R.id.ad_description;
    public static final int adAction = R.id.ad_action;
    public static final int adClose = R.id.ad_close;
    public static final int adScroll = R.id.ad_scroll;
    public static final int adClickArea = R.id.ad_click_area;
}
