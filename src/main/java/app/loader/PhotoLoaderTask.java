package app.loader;

import android.content.Context;

import app.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tasks.LoaderTask;
import util.AppUtils;

/** Lists the photos of the photo folder, newest first. */
public class PhotoLoaderTask extends LoaderTask<Context, List<Photo>> {
    private final File folder;

    public PhotoLoaderTask(Context context) {
        folder = AppUtils.getPhotoDir(context);
    }

    @Override
    protected List<Photo> doInBackground(Context... contexts) {
        List<Photo> photos = new ArrayList<>();
        File[] files = folder.listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                // The gallery takes the path back by dropping "file://", so the path stays as it is.
                photos.add(new Photo("file://" + file.getAbsolutePath()));
            }
        }
        return photos;
    }
}
