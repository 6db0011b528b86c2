/*
 * Glide transcoder that turns a Drawable resource into bytes by choosing a delegate from the
 * drawable's runtime type. A BitmapDrawable's bitmap is rewrapped as a BitmapResource bound to the
 * pool and handed to the bitmap transcoder. A GifDrawable resource is passed as-is to the GIF
 * transcoder. Any other drawable type yields null, so callers must handle a null result.
 */
package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    /**
     * Pool given to the BitmapResource built around a BitmapDrawable's bitmap.
     */
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(
            BitmapPool bitmapPool,
            ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
            ResourceTranscoder<GifDrawable, byte[]> gifDrawableBytesTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapBytesTranscoder;
        this.gifTranscoder = gifDrawableBytesTranscoder;
    }

    @Override
    public Resource<byte[]> transcode(
            Resource<Drawable> toTranscode, Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // Only the bitmap is taken from the drawable; the new resource is bound to bitmapPool
            // rather than to the incoming resource.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(
                            ((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
        } else if (drawable instanceof GifDrawable) {
            // The incoming resource is passed on unchanged through an unchecked cast, so the GIF
            // transcoder gets the same resource object.
            return gifTranscoder.transcode(castToGif(toTranscode), options);
        } else {
            // Only bitmap and GIF drawables are handled.
            return null;
        }
    }

    /**
     * The raw-type detour is needed because Java won't cast directly between the two parameterized
     * Resource types.
     */
    @SuppressWarnings("unchecked")
    private static Resource<GifDrawable> castToGif(Resource<Drawable> toTranscode) {
        // transcode checks the drawable type before calling this.
        return (Resource<GifDrawable>) (Resource) toTranscode;
    }
}
