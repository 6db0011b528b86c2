/*
 * Aliases the fade-in and fade-out animation ids.
 */
package res;

import com.bramerel.effect.collection.R;

public final class TransitionRes {
    public static final int fadeIn = R.anim.fade_in;
    public static final int fadeOut = R.anim.fade_out;
}
