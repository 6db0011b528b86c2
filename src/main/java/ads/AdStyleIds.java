/*
 * Holds the Widget_Material3_Button_OutlinedButton style resource id as one constant.
 */
package ads;

public final class AdStyleIds {
    public static final int resId = R.style.Widget_Material3_Button_OutlinedButton;
}
