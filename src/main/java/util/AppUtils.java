package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bramerel.effect.collection.R;

import app.ads.AdsUtils;

import java.io.File;

import org.json.JSONObject;

/** The photo folder, storage access, the app's version and the video creator. */
public class AppUtils {

    /** Where the camera writes and the editor saves: the folder GPUImage's saveToPictures writes into. */
    public static File getPhotoDir(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Selfie Camera HD");
    }

    /** Makes the photo folder and, while storage access is not granted, asks for it (999). */
    public static void setupAppEnvironment(Activity activity) {
        getPhotoDir(activity).mkdirs();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
        }
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the store listing of the package the video-creator JSON names. */
    public static void launchVideoCreator(Context context, String json) throws Exception {
        String packageName = new JSONObject(json).getString(context.getString(R.string.key_package));
        AdsUtils.openStoreListing((Activity) context, packageName);
    }
}
