/*
 * Holds view ids for two layouts: the native ad's headline, body, call-to-action, icon, price and
 * media views, and the message dialog's title, message, icon, button container and its neutral,
 * positive and negative buttons.
 */
package ads;

public final class IdRes {
    public static final int headline = R.id.ad_headline;
    public static final int body = R.id.ad_body;
    public static final int callToAction = R.id.ad_call_to_action;
    public static final int icon = R.id.ad_native_icon;
    public static final int price = R.id.ad_price;
    public static final int media = R.id.ad_media;
    public static final int neutralButtonId = R.id.dialog_neutral;
    public static final int positiveButtonId = R.id.dialog_positive;
    public static final int negativeButtonId = R.id.dialog_negative;
    public static final int messageTextId = R.id.dialog_message;
    public static final int titleTextId = R.id.dialog_title;
    public static final int iconViewId = R.id.dialog_icon;
    public static final int buttonLayoutId = R.id.dialog_buttons;
}
