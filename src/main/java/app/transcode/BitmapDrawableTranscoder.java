package app.transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.bitmap.BitmapDrawableResource;

import app.util.Preconditions;

import app.load.Options;

import app.resource.Resource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    private final Resources resources;

    public BitmapDrawableTranscoder(Resources res) {
        // A null Resources fails here, at construction, rather than on the first transcode.
        this.resources = Preconditions.checkNotNull(res);
    }

    @Override
    public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options
            options) {
        // Options are ignored, and the incoming bitmap resource is passed directly to the drawable
        // wrapper.
        return BitmapDrawableResource.obtain(resources, toTranscode);
    }
}
