/*
 * Holds the dialog resource ids: neutral, purple and blue button colors, the plain, purple and
 * blue icon backgrounds, and the star icon drawable.
 */
package ads;

public final class ColorRes {
    public static final int neutral = R.color.dialog_neutral;
    public static final int iconBackground = R.color.dialog_icon_background;
    public static final int iconDrawable = R.drawable.ic_dialog_star;
    public static final int purpleButton = R.color.dialog_purple;
    public static final int purpleIconBackground = R.color.dialog_purple_light;
    public static final int blueIconBackground = R.color.dialog_blue_light;
    public static final int blueButton = R.color.dialog_blue;
}
