/*
 * Holds the keyline_margin_double dimension resource id as one constant.
 */
package ads;

public final class AdDimenIds {
    public static final int resId = R.dimen.keyline_margin_double;
}
