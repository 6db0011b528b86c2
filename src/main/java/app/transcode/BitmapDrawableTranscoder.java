/*
 * Glide transcoder that wraps a Bitmap resource as a BitmapDrawable resource tied to the given
 * Resources.
 */
package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Preconditions;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources res) {
        // A null Resources is rejected at construction instead of failing later during
        // transcoding.
        this.resources = Preconditions.checkNotNull(res);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options
            options) {
        // The lazy wrapper keeps the bitmap resource and builds the BitmapDrawable only when get()
        // is called, without copying pixels.
        return LazyBitmapDrawableResource.obtain(resources, toTranscode);
    }
}
