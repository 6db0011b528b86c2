/*
 * Holds the fade-in and fade-out animation ids for entering and exiting.
 */
package anim;

import com.bramerel.effect.collection.R;

public final class TransitionRes {
    public static final int enterAnim = R.anim.fade_in;
    public static final int exitAnim = R.anim.fade_out;
}
