/*
 * Aliases the image holder margin dimension id.
 */
package resources;

import com.bramerel.effect.collection.R;

public final class Dimens {
    public static final int image_holder_margin = R.dimen.image_holder_margin;
}
