/*
 * Holds the layout ids of the ad card and the scroll banner.
 */
package ads;

public final class LayoutIds {
    public static final int adCard = R.layout.ad_card;
    public static final int scrollBanner = R.layout.ad_scroll_banner;
}
