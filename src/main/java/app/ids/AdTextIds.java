/*
 * Holds four integer resource ids as literal constants, not R references.
 */
package app.ids;

public final class AdTextIds {
    public static final int resId = 2131951620;
    public static final int resId2 = 2131951904;
    public static final int resId3 = 2131951916;
    public static final int resId4 = 2131951917;
}
