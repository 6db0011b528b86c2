/*
 * Maps a uri to a filesystem path. A file uri gives its own path. A content uri is queried for the
 * media DATA column of its first row. Any other scheme, an empty or null cursor, or an exception
 * from the query yields null.
 */
package utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/** The file path behind a file or a media content uri; null when there is none. */
public class FilePathResolver {
    public static String getPathFromUri(Context context, Uri uri) throws URISyntaxException {
        // The constant comes first and the comparison ignores case, so a null scheme matches
        // neither branch and ends in null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
