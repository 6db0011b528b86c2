/*
 * Aliases the photo effect screen's layout id.
 */
package resources;

import com.bramerel.effect.collection.R;

public final class Layouts {
    public static final int activity_photo_effect = R.layout.activity_photo_effect;
}
