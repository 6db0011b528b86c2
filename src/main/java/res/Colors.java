package res;

import com.bramerel.effect.collection.R;

public final class Colors {
    /** A dimension: NativeAdManager reads it as the ad's margin. */
    public static final int adBackground = R.dimen.native_ad_size;
}
