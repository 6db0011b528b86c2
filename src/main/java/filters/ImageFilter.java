package filters;

import java.util.Collections;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * One GPUImage filter in the editor's chain, with the slider position (0-100) it was kept at.
 * Tools carry their own type; every effect has type EFFECTS and a class of its own.
 */
public class ImageFilter extends GPUImageFilterGroup {
    public enum FilterType {
        BRIGHTNESS, CONTRAST, SATURATION, SHARPEN, HIGHLIGHT_SHADOW, WHITE_BALANCE, VIGNETTE,
        EFFECTS, SEPIA, GRAYSCALE, SKETCH, TOON, EMBOSS, POSTERIZE
    }

    public final FilterType type;
    public int value = 50;
    public final GPUImageFilter filter;

    public ImageFilter(FilterType type, GPUImageFilter filter) {
        super(Collections.singletonList(filter));
        this.type = type;
        this.filter = filter;
    }

    /** An effect: its class tells it apart from the other effects. */
    public static class Effect extends ImageFilter {
        Effect(GPUImageFilter filter) {
            super(FilterType.EFFECTS, filter);
        }
    }

    public static class Sepia extends Effect {
        public Sepia(GPUImageFilter filter) {
            super(filter);
        }
    }

    public static class Grayscale extends Effect {
        public Grayscale(GPUImageFilter filter) {
            super(filter);
        }
    }

    public static class Sketch extends Effect {
        public Sketch(GPUImageFilter filter) {
            super(filter);
        }
    }

    public static class Toon extends Effect {
        public Toon(GPUImageFilter filter) {
            super(filter);
        }
    }

    public static class Emboss extends Effect {
        public Emboss(GPUImageFilter filter) {
            super(filter);
        }
    }

    public static class Posterize extends Effect {
        public Posterize(GPUImageFilter filter) {
            super(filter);
        }
    }
}
