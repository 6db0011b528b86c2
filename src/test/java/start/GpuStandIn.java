package start;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device parts this machine lacks, used by the start and the tests: the GPU's
 * read-back of GPUImageView ({@code capture()} hands back the photo the view was given, unfiltered,
 * at the view's size, once GPUImage holds it, as the device's read-back waits for its frame) and the
 * media scanner's callback, which Robolectric's scanner never calls.
 * Needs {@code instrumentedPackages = "jp.co.cyberagent.android.gpuimage"}.
 */
public final class GpuStandIn {
    private GpuStandIn() {
    }

    @Implements(GPUImageView.class)
    public static class ReadBack extends ShadowViewGroup {
        @RealObject
        private GPUImageView view;

        @Implementation
        public Bitmap capture() throws InterruptedException {
            Bitmap photo = ReflectionHelpers.getField(view.getGPUImage(), "currentBitmap");
            for (int i = 0; photo == null && i < 50; i++) {
                Thread.sleep(100);
                photo = ReflectionHelpers.getField(view.getGPUImage(), "currentBitmap");
            }
            return Bitmap.createScaledBitmap(photo, view.getWidth(), view.getHeight(), true);
        }
    }

    @Implements(MediaScannerConnection.class)
    public static class Scanner extends ShadowMediaScannerConnection {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                MediaScannerConnection.OnScanCompletedListener callback) {
            ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
            for (int i = 0; callback != null && i < paths.length; i++) {
                callback.onScanCompleted(paths[i], Uri.fromFile(new File(paths[i])));
            }
        }
    }
}
