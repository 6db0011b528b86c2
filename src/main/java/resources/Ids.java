/*
 * Aliases the editor screen's view ids under their resource names.
 */
package resources;

import com.bramerel.effect.collection.R;

public final class Ids {
    public static final int save_button = R.id.save_button;
    public static final int tools_list = R.id.tools_list;
    public static final int effects_list = R.id.effects_list;
    public static final int seek_bar = R.id.seek_bar;
    public static final int gpu_image_view = R.id.gpu_image_view;
    /**
     * The same id as res.Ids.previewImage.
     */
    public static final int preview_image = R.id.preview_image;
    public static final int confirm_button = R.id.confirm_button;
    public static final int cancel_button = R.id.cancel_button;
    public static final int tools_panel = R.id.tools_panel;
    public static final int show_effects_button = R.id.show_effects_button;
    public static final int tool_title = R.id.tool_title;
    public static final int value_text = R.id.value_text;
    /**
     * Shared with res.Ids.placeholderImage and res.Ids.titleText, which point at banner_image and
     * banner_text.
     */
    public static final int banner_image = R.id.banner_image;
    public static final int banner_text = R.id.banner_text;
    public static final int image_holder = R.id.image_holder;
}
