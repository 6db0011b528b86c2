/*
 * Holds the editor's two item lists, tools and effects, each Item tagged with a FilterType, and
 * builds a fresh ImageFilter for a chosen type. createFilter wraps a tool's GPUImage filter in a
 * plain ImageFilter that carries the tool's type. It wraps an effect's filter in that effect's own
 * subclass, whose type is EFFECTS. FilterSession then turns a 0-100 slider value into the
 * parameter of whichever GPUImage filter that ImageFilter wraps. Item's enabled flag is the only
 * field that changes after construction.
 */
package imaging;

import android.content.Context;

import com.bramerel.effect.collection.R;

import filters.ImageFilter;
import filters.ImageFilter.FilterType;

import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/** The editor's tools and effects, and the GPUImage filter behind each. */
public class FilterCatalog {

    /** A tool or an effect as the lists show it; an effect can be locked. */
    public static class Item {
        /**
         * Label shown in the list.
         */
        public final String name;
        /**
         * Drawable resource id of the item's icon.
         */
        public final int icon;
        /**
         * The type createFilter is called with for this item. The Effects tool item carries
         * EFFECTS, which createFilter rejects with IllegalArgumentException.
         */
        private final FilterType type;
        /**
         * Starts true for every item; only setEnabled changes it.
         */
        private boolean enabled = true;

        /**
         * Package-private, so items come only from code in this package, such as the two lists
         * below.
         */
        Item(String name, int icon, FilterType type) {
            this.name = name;
            this.icon = icon;
            this.type = type;
        }

        public FilterType getType() {
            return type;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    /** In the order the editor's tool clicks expect: effects first, then the seven tools. */
    public final List<Item> toolList = Arrays.asList(
            new Item("Effects", R.drawable.ic_tool_effects, FilterType.EFFECTS),
            new Item("Brightness", R.drawable.ic_tool_brightness, FilterType.BRIGHTNESS),
            new Item("Contrast", R.drawable.ic_tool_contrast, FilterType.CONTRAST),
            new Item("Saturation", R.drawable.ic_tool_saturation, FilterType.SATURATION),
            new Item("Sharpness", R.drawable.ic_tool_sharpness, FilterType.SHARPEN),
            new Item("Shadows", R.drawable.ic_tool_shadows, FilterType.HIGHLIGHT_SHADOW),
            new Item("Warmth", R.drawable.ic_tool_warmth, FilterType.WHITE_BALANCE),
            new Item("Vignette", R.drawable.ic_tool_vignette, FilterType.VIGNETTE));

    /** The first three are free; the others start locked. */
    public final List<Item> effectList = Arrays.asList(
            new Item("Sepia", R.drawable.ic_effect_sepia, FilterType.SEPIA),
            new Item("Mono", R.drawable.ic_effect_mono, FilterType.GRAYSCALE),
            new Item("Sketch", R.drawable.ic_effect_sketch, FilterType.SKETCH),
            new Item("Toon", R.drawable.ic_effect_toon, FilterType.TOON),
            new Item("Emboss", R.drawable.ic_effect_emboss, FilterType.EMBOSS),
            new Item("Poster", R.drawable.ic_effect_poster, FilterType.POSTERIZE));

    /**
     * Each call builds a new GPUImage filter, so two results never share parameters. For an effect
     * type, the returned ImageFilter's type field is EFFECTS, not the constant passed in; callers
     * tell effects apart by subclass.
     */
    public ImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new ImageFilter(type, new GPUImageBrightnessFilter());
            case CONTRAST:
                return new ImageFilter(type, new GPUImageContrastFilter());
            case SATURATION:
                return new ImageFilter(type, new GPUImageSaturationFilter());
            case SHARPEN:
                return new ImageFilter(type, new GPUImageSharpenFilter());
            case HIGHLIGHT_SHADOW:
                return new ImageFilter(type, new GPUImageHighlightShadowFilter());
            case WHITE_BALANCE:
                return new ImageFilter(type, new GPUImageWhiteBalanceFilter());
            case VIGNETTE:
                return new ImageFilter(type, new GPUImageVignetteFilter());
            case SEPIA:
                return new ImageFilter.Sepia(new GPUImageSepiaToneFilter());
            case GRAYSCALE:
                return new ImageFilter.Grayscale(new GPUImageGrayscaleFilter());
            case SKETCH:
                return new ImageFilter.Sketch(new GPUImageSketchFilter());
            case TOON:
                return new ImageFilter.Toon(new GPUImageToonFilter());
            case EMBOSS:
                return new ImageFilter.Emboss(new GPUImageEmbossFilter());
            case POSTERIZE:
                return new ImageFilter.Posterize(new GPUImagePosterizeFilter());
            // Reached only for EFFECTS, the one constant with no case above. A null type throws
            // NullPointerException at the switch instead.
            default:
                throw new IllegalArgumentException("No filter for " + type);
        }
    }

    /** Maps the slider (0-100, 50 in the middle) onto the parameter of one filter. */
    public static class FilterSession {
        /**
         * The session adjusts this filter's wrapped GPUImage filter. It keeps no slider value of
         * its own and does not update ImageFilter.value.
         */
        private final ImageFilter filter;

        public FilterSession(ImageFilter filter) {
            this.filter = filter;
        }

        /** True when the filter has a parameter the slider adjusts. */
        public boolean isEffectSet() {
            // False only for Grayscale and Sketch, which have no branch in setProgress. It is true
            // for every other filter, tools included.
            return !(filter instanceof ImageFilter.Grayscale || filter instanceof ImageFilter.Sketch);
        }

        /**
         * Tests the wrapped filter's class branch by branch and sets one parameter. A filter that
         * matches no branch, such as grayscale or sketch, is left as it was. Progress is not
         * clamped, so values outside 0-100 reach the filters unchanged.
         */
        public void setProgress(int progress) {
            // Centers the slider on 50 in the range -1 to 1: 0 gives -1, 50 gives 0, 100 gives 1.
            // Brightness, contrast, saturation, sharpness and warmth use it, so at 50 they get
            // their neutral 0, 1, 1, 0 and 5000. The other filters use raw progress.
            float centered = (progress - 50) / 50f;
            // Worked at progress 75 (centered 0.5): brightness 0.25, contrast 1.25, saturation
            // 1.5, sharpness 2, temperature 6000, shadows 0.75, vignette start 0.75 - 0.375 =
            // 0.375, sepia 1.5, toon threshold 0.1 + 0.3 = 0.4, emboss 3. Posterize gives 1 + 75/5
            // = 16 with integer division, so over 0-100 it moves in steps of 5, from 1 to 21
            // levels.
            if (filter.filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter.filter).setBrightness(centered * 0.5f);
            } else if (filter.filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter.filter).setContrast(1 + centered * 0.5f);
            } else if (filter.filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter.filter).setSaturation(1 + centered);
            } else if (filter.filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter.filter).setSharpness(centered * 4);
            } else if (filter.filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter.filter).setShadows(progress / 100f);
            } else if (filter.filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter.filter).setTemperature(5000 + centered * 2000);
            } else if (filter.filter instanceof GPUImageVignetteFilter) {
                ((GPUImageVignetteFilter) filter.filter).setVignetteStart(0.75f - progress / 200f);
            } else if (filter.filter instanceof GPUImageSepiaToneFilter) {
                ((GPUImageSepiaToneFilter) filter.filter).setIntensity(progress / 50f);
            } else if (filter.filter instanceof GPUImageToonFilter) {
                ((GPUImageToonFilter) filter.filter).setThreshold(0.1f + progress / 250f);
            } else if (filter.filter instanceof GPUImageEmbossFilter) {
                ((GPUImageEmbossFilter) filter.filter).setIntensity(progress / 25f);
            } else if (filter.filter instanceof GPUImagePosterizeFilter) {
                ((GPUImagePosterizeFilter) filter.filter).setColorLevels(1 + progress / 5);
            }
        }
    }
}
