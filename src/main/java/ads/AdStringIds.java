/*
 * Holds the mtrl_picker_a11y_next_month string resource id as one constant.
 */
package ads;

public final class AdStringIds {
    public static final int resId = R.string.mtrl_picker_a11y_next_month;
}
