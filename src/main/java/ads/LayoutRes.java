/*
 * Holds the layout ids of the native ad and the message dialog.
 */
package ads;

public final class LayoutRes {
    public static final int adLayout = R.layout.ad_native;
    public static final int dialogLayout = R.layout.dialog_message;
}
