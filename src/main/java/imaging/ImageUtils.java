package imaging;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/** Reads an image's size without decoding its pixels. */
public class ImageUtils {

    /** The bounds of the image behind the uri, or null when it cannot be read. */
    public static BitmapFactory.Options getImageBounds(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
            return options;
        } catch (Exception e) {
            return null;
        }
    }
}
