/*
 * Mutable bean for one recommended app, filled field by field through setters, with getters for
 * what a list shows. Its natural order is by price, highest first. No other field takes part in
 * that order.
 */
package model;

/**
 * One house ad (a recommended app). Ads with a higher price come first; the store listing is
 * opened by package name.
 */
public class AdData implements Comparable<AdData> {
    private int id;
    private String title;
    private String description;
    private String thumbUrl;
    private String imageUrl;
    private String iconUrl;
    private String bannerUrl;
    private String packageName;
    /**
     * The only field compareTo reads.
     */
    private int price;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    /** What a tap opens: the store listing of the ad's package. */
    public String getActionUrl() {
        // Returns the package name itself; building the store address from it is up to the caller.
        return packageName;
    }

    @Override
    public int compareTo(AdData other) {
        // The arguments are swapped to sort high to low. For prices 5 and 3, compare(3, 5) is -1,
        // so the 5-priced ad sorts first. Integer.compare cannot overflow the way subtracting
        // prices could. Equal prices give 0 and keep their order under a stable sort such as
        // Collections.sort.
        return Integer.compare(other.price, price);
    }
}
