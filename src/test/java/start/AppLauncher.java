/*
 * Runs the app under Robolectric the way a host would, then performs scripted steps read from a
 * system property. start sets up the server and the launcher screen, then loops step, settle and
 * report for each entry. settle follows activity starts and finishes by keeping a stack of
 * controllers and a parallel list of request codes, so current always belongs to the top
 * controller. step acts on current or on the top dialog. report draws the screen, with any dialog
 * over it, to a PNG and prints every visible text.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.effect.collection.MainActivity;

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
import org.robolectric.android.controller.ActivityController;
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
 * printing what it shows. A step is a view id to tap ("camera_layout", scrolled to first when it
 * is off the screen), "id:n" to tap the n-th item of a list, "menu:id" to pick an options menu
 * item, "back", "wait", "offline"/"online", "grant"/"deny" for the pending permission request, or
 * "camera-returns"/"pick-returns" for the camera or picker handing a photo back. As the host, it
 * pauses and stops a screen that starts another, and on a finish resumes the one below with the
 * result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp", shadows = {GpuStandIn.ReadBack.class, GpuStandIn.Scanner.class},
        instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class AppLauncher {
    private Activity current;
    // stack and requestCodes are pushed together in show and popped together in settle, so index i
    // of one belongs to index i of the other.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The last activity started outside the app, such as the camera. */
    private ShadowActivity.IntentForResult outside;
    // Captured at startup, before any "offline" step, so "online" can restore it.
    private NetworkInfo online;

    /** A phone with a GPU reports OpenGL ES 2.0; GPUImageView needs it. */
    public static void reportOpenGlEs2(Context context) {
        ConfigurationInfo info = new ConfigurationInfo();
        // The GLES version packs the major version in the high 16 bits and the minor version in
        // the low 16 bits, so 0x20000 is 2.0.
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
        // A yellow circle on a blue ground, centred, with a radius of a third of the shorter side;
        // 400x200 gives radius about 66.7 at (200, 100).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
        // Creates the folder first, since the photo folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Stopped in finally, so a failing step still shuts the server down.
        HouseAdsServer server = HouseAds.startForApp(app, null);
        try {
            reportOpenGlEs2(app);
            online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            // Request code -1 marks the launcher as started for no result, so finishing into it
            // delivers none.
            show(Robolectric.buildActivity(MainActivity.class).setup(), -1);
            settle();
            report(0, "start");
            // Empty entries are skipped but still use up a number; for example, "a,,b" saves 01-a
            // and 03-b.
            String[] steps = System.getProperty("steps", "").split(",");
            for (int i = 0; i < steps.length; i++) {
                if (!steps[i].isEmpty()) {
                    step(steps[i].trim(), i + 1);
                    settle();
                    report(i + 1, steps[i].trim());
                }
            }
        } finally {
            server.stop();
        }
    }

    private void show(ActivityController<? extends Activity> controller, int requestCode) {
        current = controller.get();
        stack.add(controller);
        requestCodes.add(requestCode);
    }

    private void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        // A condition that holds only after 1.5 seconds makes idleUntil run queued work for that
        // long.
        HouseAds.idleUntil(() -> System.currentTimeMillis() > end);
        ShadowActivity shadow = shadowOf(current);
        ShadowActivity.IntentForResult next;
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            // Drains the same start from the plain started-activity queue so the next settle does
            // not see it again.
            shadow.getNextStartedActivity();
            ComponentName target = next.intent.getComponent();
            // For an in-app start, the old screen is paused before the new one is set up and
            // stopped after, matching Android's order. The recursive settle handles the new
            // screen, and return skips any further starts queued by the old one.
            if (target != null && app().getPackageName().equals(target.getPackageName())) {
                ActivityController<? extends Activity> left = stack.get(stack.size() - 1);
                left.pause();
                Class<? extends Activity> type = Class.forName(target.getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(type, next.intent).setup(), next.requestCode);
                left.stop();
                settle();
                return;
            }
            // Kept so a later camera-returns or pick-returns step can answer this request.
            outside = next;
            System.out.println("  started outside the app: " + next.intent.getAction() + " " + next.intent.getDataString()
                    + (next.intent.hasExtra(Intent.EXTRA_INTENT) ? " " + next.intent.getParcelableExtra(Intent.EXTRA_INTENT) : ""));
        }
        // The bottom screen is never popped, so finishing the launcher just shows as "(finishing)"
        // in the report.
        if (current.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            int requestCode = requestCodes.remove(requestCodes.size() - 1);
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            top.pause();
            current = below.restart().get();
            // The result goes to the screen below before it resumes, and only when it started the
            // finished one for a result.
            if (requestCode >= 0) {
                shadowOf(current).callOnActivityResult(requestCode, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
            }
            below.resume();
            top.stop().destroy();
            System.out.println("  back to " + current.getClass().getSimpleName());
            // The resumed screen may start or finish again, so settle runs once more.
            settle();
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The dialog on top, if one shows. */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog back and returns the first still showing, or null.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        Dialog dialog = topDialog();
        // Views are looked up in the top dialog first, so taps reach it rather than the screen
        // under it.
        return dialog != null ? dialog.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private void step(String step, int index) throws Exception {
        System.out.println("step: " + step);
        ShadowActivity shadow = shadowOf(current);
        if (step.equals("back")) {
            Dialog dialog = topDialog();
            if (dialog != null) {
                // With a dialog up, back cancels the dialog instead of reaching the activity.
                dialog.cancel();
            } else {
                current.onBackPressed();
            }
        } else if (step.equals("wait")) {
            long end = System.currentTimeMillis() + 3000;
            HouseAds.idleUntil(() -> System.currentTimeMillis() > end);
        } else if (step.equals("offline")) {
            HouseAds.offline(app());
        } else if (step.equals("online")) {
            shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        } else if (step.startsWith("menu:")) {
            // The menu item id is found by its resource name in the app's package.
            shadow.clickMenuItem(current.getResources().getIdentifier(step.substring(5), "id", current.getPackageName()));
        } else if (step.equals("grant") || step.equals("deny")) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            int result = step.equals("grant") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Every requested permission gets the same answer; granting also updates the app's
            // permissions so later permission checks agree with the answer.
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, result);
            if (step.equals("grant")) {
                shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
            }
            // Delivered as Android does, which also ends the pending request.
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        } else if (step.equals("camera-returns") || step.equals("pick-returns")) {
            // Needs a request seen by an earlier settle. A camera request gets a 640x480 photo at
            // its EXTRA_OUTPUT name, and any other request gets a 480x640 photo as a file uri in
            // the data.
            ShadowActivity.IntentForResult pending = outside;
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
                // Falls back to the activity when the top dialog lacks the id.
                view = current.findViewById(id);
            }
            if (parts.length == 1) {
                Rect seen = new Rect();
                // Scrolls when the view is off screen or its visible part is shorter than the
                // view. The extra screenshot reuses this step's index, for example
                // 03-scrolled-to-camera_layout.
                if (!view.getGlobalVisibleRect(seen) || seen.height() < view.getHeight()) {
                    view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                    settle();
                    report(index, "scrolled-to-" + step);
                }
                view.performClick();
            } else if (view instanceof RecyclerView) {
                ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(parts[1])).itemView.performClick();
            } else {
                AdapterView<?> list = (AdapterView<?>) view;
                int n = Integer.parseInt(parts[1]);
                // An AdapterView's children start at its first visible position, so item 5 with
                // first visible 3 is child 2. Rows with their own click listener are clicked
                // directly; otherwise the list's item click gets n as both position and id.
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    list.performItemClick(row, n, n);
                }
            }
        }
    }

    private void report(int index, String name) throws Exception {
        View screen = current.getWindow().getDecorView();
        Dialog dialog = topDialog();
        boolean dialogShown = dialog != null;
        // At least 1x1, since a bitmap cannot be created with a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialogShown) {
            View top = dialog.getWindow().getDecorView();
            // Dims the screen and then draws the dialog centred over it.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        // Colons become underscores in file names; for example, step "list:2" at index 4 saves
        // 04-list_2.png.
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
        // Hidden or gone views are skipped with all their children, and the texts come out in
        // depth-first order.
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
