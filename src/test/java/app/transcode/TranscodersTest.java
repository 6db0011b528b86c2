/*
 * Exercises three Glide transcoders on an 8x8 red bitmap under Robolectric's native graphics mode,
 * sharing one BitmapPoolAdapter. BitmapBytesTranscoder is expected to produce JPEG bytes and
 * recycle the source bitmap. BitmapDrawableTranscoder should wrap that same bitmap instance.
 * DrawableBytesTranscoder should pass BitmapDrawables through the bitmap transcoder and return
 * null for any other drawable.
 */
package app.transcode;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranscodersTest {
    private final BitmapPoolAdapter pool = new BitmapPoolAdapter();

    private static Bitmap redBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static boolean isJpeg(byte[] bytes) {
        // Looks only at the first two bytes, the JPEG start marker 0xFF 0xD8, masking with 0xFF
        // because Java bytes are signed; arrays of two bytes or fewer are rejected outright.
        return bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
    }

    @Test
    public void bitmapBecomesJpegBytesAndIsRecycled() {
        Bitmap bitmap = redBitmap();
        Resource<byte[]> bytes = new BitmapBytesTranscoder().transcode(BitmapResource.obtain(bitmap, pool), new Options());
        assertTrue(isJpeg(bytes.get()));
        // The source bitmap is recycled once its bytes are produced, so callers must not reuse it.
        assertTrue(bitmap.isRecycled());
    }

    @Test
    public void bitmapIsWrappedAsADrawable() {
        Bitmap bitmap = redBitmap();
        Resource<BitmapDrawable> drawable = new BitmapDrawableTranscoder(
                RuntimeEnvironment.getApplication().getResources())
                .transcode(BitmapResource.obtain(bitmap, pool), new Options());
        // The drawable holds the very bitmap passed in, not a copy.
        assertSame(bitmap, drawable.get().getBitmap());
    }

    @Test
    public void drawableBytesGoThroughTheBitmapTranscoderOnlyForBitmapDrawables() {
        DrawableBytesTranscoder transcoder = new DrawableBytesTranscoder(pool, new BitmapBytesTranscoder(), null);
        Resource<byte[]> bytes = transcoder.transcode(
                new SimpleResource<Drawable>(new BitmapDrawable(null, redBitmap())), new Options());
        assertTrue(isJpeg(bytes.get()));
        // A ColorDrawable is not a BitmapDrawable, so no bytes are produced and the whole result
        // is null.
        assertNull(transcoder.transcode(new SimpleResource<Drawable>(new ColorDrawable(Color.BLUE)), new Options()));
    }
}
