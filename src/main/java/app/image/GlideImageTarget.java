/*
 * Listens to a Glide load into one ImageView: on failure it shows a placeholder drawable, and on
 * success it leaves display to Glide.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.R;

/** Listens to an image load into a view; when the load fails the view shows the placeholder. */
public class GlideImageTarget implements RequestListener<Drawable> {
    private final ImageView view;

    public GlideImageTarget(ImageView view) {
        this.view = view;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        view.setImageResource(R.drawable.img_placeholder);
        // Returning true tells Glide the failure is handled, so it does not apply its own error
        // handling to the target.
        return true;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the loaded drawable into the target as usual.
        return false;
    }
}
