package jalvovo.effect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ConfirmDialog;
import app.dialog2.SavedImageDialog;

import com.bramerel.effect.collection.MainActivity;
import com.bramerel.effect.collection.R;

import dialogs.NetworkErrorDialog;
import dialogs.WaitDialog;

import filters.ImageFilter;
import filters.ImageFilter.FilterType;

import houseads.HouseAdsServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import start.AppLauncher;
import start.GpuStandIn;
import testutil.HouseAds;
import util.AppUtils;
import utils.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GpuStandIn.ReadBack.class, GpuStandIn.Scanner.class}, instrumentedPackages = "jp.co.cyberagent.android.gpuimage")
public class PhotoEditorTest {
    // Started fresh in setUp and stopped in tearDown, so no test sees another's server.
    private HouseAdsServer server;

    @Before
    public void setUp() throws Exception {
        server = HouseAds.startForApp(RuntimeEnvironment.getApplication(), null);
        // Set before any activity is built, so the editor's GPU view finds OpenGL ES 2.0 reported.
        AppLauncher.reportOpenGlEs2(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home screen, camera tap, the camera writes a photo (turned by EXIF when asked), the editor opens. */
    private PhotoEffectActivity fromCamera(int width, int height, boolean turned) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granted before the tap so the camera intent is the next activity started for a result.
        shadowOf(home.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        home.findViewById(R.id.camera_layout).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the file named by EXTRA_OUTPUT, inside the app's photo folder.
        File photo = new File(AppUtils.getPhotoDir(home), output.getLastPathSegment());
        AppLauncher.writePhoto(photo, width, height);
        if (turned) {
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
        }
        // Delivering RESULT_OK to the home screen makes it start the editor, whose intent is
        // picked up on the next line.
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return Robolectric.buildActivity(PhotoEffectActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void tap(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Forces an exact measure and layout so view holders exist for the items. Without a layout
        // pass, findViewHolderForAdapterPosition finds none and the click below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(app.R.id.txt_dialog_title)).getText().toString();
    }

    private static List<GPUImageFilter> chain(PhotoEffectActivity editor) {
        // Assumes the GPU view's filter is a GPUImageFilterGroup and returns its member filters in
        // order.
        return ((GPUImageFilterGroup) ((GPUImageView) editor.findViewById(R.id.gpu_image_view)).getFilter()).getFilters();
    }

    @Test
    public void photoIsFittedHandedToTheGpuAndShownPlainWhileHeld() throws Exception {
        PhotoEffectActivity editor = fromCamera(400, 200, true);
        GPUImageView gpu = editor.findViewById(R.id.gpu_image_view);
        // Waits until GPUImage's private currentBitmap is set, which means the photo has reached
        // the GPU side.
        assertTrue(HouseAds.idleUntil(() -> ReflectionHelpers.getField(gpu.getGPUImage(), "currentBitmap") != null));
        View holder = editor.findViewById(R.id.image_holder);
        int margin = app.ads.AdsUtils.dpToPx(editor, (int) editor.getResources().getDimension(R.dimen.image_holder_margin));
        // The fitted height is the holder's height less its margin. The width then follows the
        // turned photo's 200:400 ratio; for example, a height of 600 gives a width of 300.
        int height = holder.getHeight() - margin;
        // Turned by 90 degrees, the 400x200 photo is shown 200 wide and 400 high.
        assertEquals(height, gpu.getLayoutParams().height);
        assertEquals(200 * height / 400, gpu.getLayoutParams().width);
        assertNotNull(((android.widget.ImageView) editor.findViewById(R.id.preview_image)).getDrawable());

        long now = SystemClock.uptimeMillis();
        // While a finger is down, the GPU view is hidden and the plain preview image shows
        // through; lifting the finger shows the effects again.
        gpu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.INVISIBLE, gpu.getVisibility());
        gpu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.VISIBLE, gpu.getVisibility());
        // Opening the editor stores a creator package name in the EFFECTS preferences.
        assertTrue(editor.getSharedPreferences("EFFECTS", 0).getString("creator_package", "").contains("videomaker"));

        // A camera photo that is not in the photo folder loads from its uri.
        File elsewhere = new File(editor.getCacheDir(), "elsewhere.jpg");
        AppLauncher.writePhoto(elsewhere, 300, 200);
        // The "camera" flag with a "data" uri outside the photo folder takes the uri path rather
        // than the folder path.
        Intent camera = new Intent(editor, PhotoEffectActivity.class).putExtra("camera", true).putExtra("data", Uri.fromFile(elsewhere).toString());
        GPUImageView other = Robolectric.buildActivity(PhotoEffectActivity.class, camera).setup().get().findViewById(R.id.gpu_image_view);
        assertTrue(HouseAds.idleUntil(() -> ReflectionHelpers.getField(other.getGPUImage(), "currentBitmap") != null));
    }

    @Test
    public void toolsKeepTheConfirmedValue() throws Exception {
        PhotoEffectActivity editor = fromCamera(300, 200, false);
        SeekBar slider = editor.findViewById(R.id.seek_bar);
        TextView label = editor.findViewById(R.id.value_text);
        FilterType[] tools = {FilterType.BRIGHTNESS, FilterType.CONTRAST, FilterType.SATURATION, FilterType.SHARPEN,
                FilterType.HIGHLIGHT_SHADOW, FilterType.WHITE_BALANCE, FilterType.VIGNETTE};
        // List position 0 is not among these tools, so positions 1 to 7 map to tools[0] through
        // tools[6]. Each tap must add a filter of that type to the chain.
        for (int i = 1; i <= 7; i++) {
            tap(editor, R.id.tools_list, i);
            FilterType tool = tools[i - 1];
            assertTrue(chain(editor).stream().anyMatch(f -> ((ImageFilter) f).type == tool));
        }
        tap(editor, R.id.tools_list, 1);
        // A slider progress of 80 reads as "30" on the label.
        slider.setProgress(80);
        assertEquals("30", label.getText().toString());
        // Confirming keeps 80, so reopening the same tool starts from it.
        editor.findViewById(R.id.confirm_button).performClick();
        tap(editor, R.id.tools_list, 1);
        assertEquals(80, slider.getProgress());
        slider.setProgress(10);
        // Cancel undoes the unconfirmed move to 10, and the label returns to the confirmed "30".
        editor.findViewById(R.id.cancel_button).performClick();
        assertEquals("30", label.getText().toString());
        tap(editor, R.id.tools_list, 1);
        assertEquals(80, slider.getProgress());
        // Back leaves the tool panel and shows the tools list again.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tools_list).getVisibility());
    }

    @Test
    public void effectsReplaceEachOtherAndLockedOnesCostAnAd() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored later; going offline before the editor opens means
        // no reward ad is loaded.
        NetworkInfo online = network.getActiveNetworkInfo();
        HouseAds.offline(RuntimeEnvironment.getApplication());
        PhotoEffectActivity editor = fromCamera(300, 200, false);
        // A condition that never holds lets idleUntil run queued work for its whole wait.
        HouseAds.idleUntil(() -> false);
        // Tool 0 opens the effects list. Picking effect 0 and then effect 1 leaves only Grayscale
        // in the chain, so a new effect replaces the previous one instead of stacking.
        tap(editor, R.id.tools_list, 0);
        tap(editor, R.id.effects_list, 0);
        tap(editor, R.id.effects_list, 1);
        List<String> effects = new ArrayList<>();
        chain(editor).forEach(f -> effects.add(f.getClass().getSimpleName()));
        assertEquals(List.of("Grayscale"), effects);

        // Effect 4 is locked. While offline it raises a network error dialog, whose positive
        // button opens the wireless settings.
        tap(editor, R.id.effects_list, 4);
        NetworkErrorDialog offline = (NetworkErrorDialog) ShadowDialog.getLatestDialog();
        offline.positiveButton.performClick();
        assertEquals(android.provider.Settings.ACTION_WIRELESS_SETTINGS, shadowOf(editor).getNextStartedActivity().getAction());

        // Back online: no reward ad was loaded while offline, so one is asked for now.
        shadowOf(network).setActiveNetworkInfo(online);
        // Confirming the watch dialog with no ad loaded shows "ad unavailable"; the idle
        // afterwards gives the newly requested ad time to load.
        tap(editor, R.id.effects_list, 4);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals(editor.getString(R.string.ad_unavailable_title), title(ShadowDialog.getLatestDialog()));
        HouseAds.idleUntil(() -> false);

        tap(editor, R.id.effects_list, 4);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).negativeButton.performClick();
        assertEquals(editor.getString(R.string.watch_ad_cancelled_title), title(ShadowDialog.getLatestDialog()));

        tap(editor, R.id.effects_list, 4);
        ConfirmDialog watch = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("WATCH", watch.positiveButton.getText().toString());
        watch.positiveButton.performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The ad shows as a dialog; dismissing it and draining the main looper delivers the
        // reward.
        assertTrue(ad.isShowing());
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After the reward, effect 4 joins the saved list after entries 0 to 2 and becomes the
        // first filter in the chain.
        assertEquals("[0][1][2][4]", PreferenceUtils.getSavedEffectList(editor));
        assertTrue(chain(editor).get(0) instanceof ImageFilter.Emboss);
    }

    @Test
    public void savingWritesThePhotoThenWaitsAndShowsTheSavedImage() throws Exception {
        PhotoEffectActivity editor = fromCamera(300, 200, false);
        HouseAds.idleUntil(() -> false);
        editor.findViewById(R.id.save_button).performClick();
        // The wait dialog appears once the photo has been written, so the output file already
        // exists in the photo folder.
        assertTrue(HouseAds.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WaitDialog));
        File output = ReflectionHelpers.getField(editor, "outputFile");
        assertEquals(AppUtils.getPhotoDir(editor), output.getParentFile());
        assertTrue(output.exists());

        assertTrue(HouseAds.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SavedImageDialog));
        android.widget.ImageView cover = ShadowDialog.getLatestDialog().findViewById(app.R.id.img_cover);
        assertTrue(HouseAds.idleUntil(() -> cover.getDrawable() != null));
        // The saved photo as the GPU view showed it (3:2), not the square placeholder.
        assertEquals(1.5f, cover.getDrawable().getIntrinsicWidth() / (float) cover.getDrawable().getIntrinsicHeight(), 0.02f);
        // The wait dialog is closed by now, and among the shown dialogs is one of the plain Dialog
        // class that has a content view.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof WaitDialog).findFirst().get().isShowing());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getWindow().getDecorView().findViewById(android.R.id.content) != null
                && d.getClass() == Dialog.class));
    }
}
