/*
 * Aliases animation ids used for slides and fades.
 */
package resources;

import com.bramerel.effect.collection.R;

public final class TransitionRes {
    public static final int slide_in = R.anim.slide_in;
    public static final int slide_out = R.anim.slide_out;
    public static final int fade_in = R.anim.fade_in;
    /**
     * The text_ constants point at the same animations as slide_in, fade_in and fade_out, so
     * changing one resource changes both uses.
     */
    public static final int text_slide_in = R.anim.slide_in;
    public static final int text_fade_in = R.anim.fade_in;
    public static final int text_fade_out = R.anim.fade_out;
}
