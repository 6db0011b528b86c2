/*
 * Scans the photo folder on a background thread and returns its most recently modified file,
 * wrapped as a CreatorImage with a file uri.
 */
package creator;

import android.content.Context;
import android.net.Uri;

import creatormodel.CreatorImage;

import java.io.File;

import tasks.LoaderTask;
import util.AppUtils;

/** Finds the newest picture in the photo folder; null when there is none. */
public class CreatorTask extends LoaderTask<Void, CreatorImage> {
    private final File folder;

    public CreatorTask(Context context) {
        folder = AppUtils.getPhotoDir(context);
    }

    @Override
    protected CreatorImage doInBackground(Void... params) {
        File newest = null;
        // listFiles returns null when the folder is missing or unreadable, which ends in a null
        // result; the filter leaves subfolders out.
        File[] files = folder.listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                // Strict greater-than keeps the first file listed when two share a timestamp.
                if (newest == null || file.lastModified() > newest.lastModified()) {
                    newest = file;
                }
            }
        }
        return newest == null ? null : new CreatorImage(Uri.fromFile(newest));
    }
}
