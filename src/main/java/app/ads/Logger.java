/*
 * Wraps android.util.Log behind one enabled switch. The Class variants use the class's toString as
 * the tag, and the Tag variants use the given string.
 */
package app.ads;

import android.util.Log;

public class Logger {

    public static String logTag = "CONCRETE_ADS";
    /**
     * Starts as false, so every method drops its message until this is set to true.
     */
    private static boolean enabled = false;

    public static void debug(Class<?> c, String text) {
        if (enabled)
            Log.d(c.toString(), text);
    }

    public static void error(Class<?> c, String text) {
        if (enabled)
            Log.e(c.toString(), text);
    }

    public static void warn(Class<?> c, String text) {
        if (enabled)
            Log.w(c.toString(), text);
    }

    public static void debugTag(String tag, String text) {
        if (enabled)
            Log.d(tag, text);
    }

    public static void errorTag(String tag, String text) {
        if (enabled)
            Log.e(tag, text);
    }

    public static void warnTag(String tag, String text) {
        if (enabled)
            Log.w(tag, text);
    }
}
