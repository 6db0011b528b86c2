package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.effect.collection.MainActivity;
import com.bramerel.effect.collection.R;

import houseads.HouseAdsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testutil.HouseAds;
import util.AppUtils;

/**
 * Starts the app as its host does: the house-ads server stand-in serving at the address the app's
 * setting names, a device that reports OpenGL ES 2.0, the launcher activity. Then it runs the
 * steps given in -Dsteps (comma separated), saving each screen as target/screens/NN-step.png and
 * printing what it shows. A step is a view id to tap ("camera_layout"), "id:n" to tap the n-th
 * item of a list, "back", "wait", "grant"/"deny" for the pending permission request, or
 * "camera-returns"/"pick-returns" for the camera or picker handing a photo back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class AppLauncher {
    private Activity current;
    private final List<Activity> stack = new ArrayList<>();

    /** A phone with a GPU reports OpenGL ES 2.0; GPUImageView needs it. */
    public static void reportOpenGlEs2(Context context) {
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf(context.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(info);
    }

    /** A photo as a camera would write it. */
    public static void writePhoto(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 180));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 200, 0));
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.house_ads_server)).getPort();
        HouseAdsServer server = new HouseAdsServer(port, new File("stubs/houseads")).start();
        try {
            reportOpenGlEs2(app);
            show(Robolectric.buildActivity(MainActivity.class).setup().get());
            settle();
            report(0, "start");
            String[] steps = System.getProperty("steps", "").split(",");
            for (int i = 0; i < steps.length; i++) {
                if (!steps[i].isEmpty()) {
                    step(steps[i].trim());
                    settle();
                    report(i + 1, steps[i].trim());
                }
            }
        } finally {
            server.stop();
        }
    }

    private void show(Activity activity) {
        current = activity;
        stack.add(activity);
    }

    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        HouseAds.idleUntil(() -> System.currentTimeMillis() > end);
        ShadowActivity shadow = shadowOf(current);
        Intent next = shadow.peekNextStartedActivity();
        if (next != null && next.getComponent() != null && app().getPackageName().equals(next.getComponent().getPackageName())) {
            shadow.getNextStartedActivity();
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(type, next).setup().get());
            settle();
        } else if (next != null) {
            shadow.getNextStartedActivity();
            System.out.println("  started outside the app: " + next.getAction() + " " + next.getDataString()
                    + (next.hasExtra(Intent.EXTRA_INTENT) ? " " + next.getParcelableExtra(Intent.EXTRA_INTENT) : ""));
        }
        if (current.isFinishing() && stack.size() > 1) {
            stack.remove(stack.size() - 1);
            current = stack.get(stack.size() - 1);
            System.out.println("  back to " + current.getClass().getSimpleName());
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The dialog on top, if one shows. */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private void step(String step) throws Exception {
        System.out.println("step: " + step);
        ShadowActivity shadow = shadowOf(current);
        if (step.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                dialog.cancel();
            } else {
                current.onBackPressed();
            }
        } else if (step.equals("wait")) {
            long end = System.currentTimeMillis() + 3000;
            HouseAds.idleUntil(() -> System.currentTimeMillis() > end);
        } else if (step.equals("grant") || step.equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            int result = step.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, result);
            if (step.equals("grant")) {
                shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
            }
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else if (step.equals("camera-returns") || step.equals("pick-returns")) {
            ShadowActivity.IntentForResult pending = shadow.getNextStartedActivityForResult();
            Intent data = new Intent();
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pending.intent.getAction())) {
                Uri output = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                writePhoto(new File(AppUtils.getPhotoDir(current), output.getLastPathSegment()), 640, 480);
            } else {
                File photo = new File(current.getCacheDir(), "picked.jpg");
                writePhoto(photo, 480, 640);
                data.setData(Uri.fromFile(photo));
            }
            shadow.receiveResult(pending.intent, Activity.RESULT_OK, data);
        } else {
            String[] parts = step.split(":");
            int id = current.getResources().getIdentifier(parts[0], "id", current.getPackageName());
            View view = root().findViewById(id);
            if (view == null) {
                view = current.findViewById(id);
            }
            if (parts.length == 1) {
                view.performClick();
            } else if (view instanceof RecyclerView) {
                ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView.performClick();
            } else {
                AdapterView<?> list = (AdapterView<?>) view;
                int n = Integer.parseInt(parts[1]);
                list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, n);
            }
        }
    }

    private void report(int index, String name) throws Exception {
        View screen = current.getWindow().getDecorView();
        Dialog dialog = topDialog();
        boolean dialogShown = dialog != null;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShown) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File out = new File("target/screens", String.format("%02d-%s.png", index, name.replace(':', '_')));
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + current.getClass().getSimpleName() + (dialogShown ? " + " + dialog.getClass().getSimpleName() : "")
                + (current.isFinishing() ? " (finishing)" : "") + " -> " + out);
        List<String> texts = new ArrayList<>();
        collect(screen, texts);
        if (dialogShown) {
            texts.add("| dialog:");
            collect(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("  shows: " + String.join(" | ", texts));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
