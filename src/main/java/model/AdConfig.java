/*
 * Immutable holder for the ads settings AdsConfigTask parses; every value comes in through the
 * constructor and goes out unchanged through its getter.
 */
package model;

/** The ads settings the house-ads server sends, as AdsPreferences stores them. */
public class AdConfig {
    private final int minVersion;
    private final boolean enabled;
    private final boolean specialCampaign;
    private final String configId;
    private final int appearTimes;
    private final float appearRatio;
    private final int delaySeconds;

    /**
     * AdsConfigTask fills these in order from the keys version_code, is_ads_available,
     * is_special_ads_campaign, campaign_name, appear_times, appear_ratio (a double narrowed to
     * float) and time_between_display_fullads_in_second.
     */
    public AdConfig(int minVersion, boolean enabled, boolean specialCampaign, String configId,
            int appearTimes, float appearRatio, int delaySeconds) {
        this.minVersion = minVersion;
        this.enabled = enabled;
        this.specialCampaign = specialCampaign;
        this.configId = configId;
        this.appearTimes = appearTimes;
        this.appearRatio = appearRatio;
        this.delaySeconds = delaySeconds;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSpecialCampaign() {
        return specialCampaign;
    }

    public String getConfigId() {
        return configId;
    }

    public int getAppearTimes() {
        return appearTimes;
    }

    public float getAppearRatio() {
        return appearRatio;
    }

    public int getDelaySeconds() {
        return delaySeconds;
    }
}
