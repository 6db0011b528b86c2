/*
 * Re-exports the default preview drawable id under a short name.
 */
package res;

import com.bramerel.effect.collection.R;

public final class Drawables {
    public static final int defaultPreview = R.drawable.default_preview;
}
