/*
 * Holds the darkGray color resource id as one constant.
 */
package ads;

public final class AdColorIds {
    public static final int resId = R.color.darkGray;
}
