/*
 * Holds one hard-coded integer constant used as an image resource id.
 */
package app.res;

public final class ResourceIds {

    public static final int imageResId = 2131231034;
}
