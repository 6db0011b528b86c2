/*
 * Drives the home screen activity against a local house-ads server, which start() launches with an
 * optional config string. The tests check the version text, the newest-photo preview, the stored
 * ad config and appear count, the app list and the rotating native ad. They also check that
 * disabled ads hide the list, and that the camera and picker flows lead into the editor. Further
 * tests cover permission re-asks, the exit dialog online and offline, the secondary screens and
 * the menu links. Every test calls start() first, because tearDown stops the server it stored.
 */
package com.bramerel.effect.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdsPreferences;
import app.ads.AdsUtils;
import app.dialog2.ConfirmDialog;
import app.dialog2.RecommendationDialog;

import houseads.HouseAdsServer;

import java.io.File;
import java.time.Duration;

import jalvovo.effect.activity.PhotoEffectActivity;

import model.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import start.AppLauncher;
import testutil.HouseAds;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private HouseAdsServer server;
    /**
     * Kept so a test can drive lifecycle steps such as pause after setup.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start(String config) throws Exception {
        server = HouseAds.startForApp(RuntimeEnvironment.getApplication(), config);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homeShowsVersionNewestPhotoServerAppsAndTheNativeAd() throws Exception {
        File old = new File(AppUtils.getPhotoDir(RuntimeEnvironment.getApplication()), "old.jpg");
        File newest = new File(old.getParentFile(), "new.jpg");
        AppLauncher.writePhoto(old, 8, 8);
        AppLauncher.writePhoto(newest, 8, 8);
        // Only old gets an early time; newest keeps its write time and so should be the preview.
        old.setLastModified(1000);
        // A stored config with id autumn and stored appear times of 4 precede start; the later
        // asserts expect winter and 1, so loading the screen replaces both.
        AdsPreferences.saveAdsConfig(RuntimeEnvironment.getApplication(), new AdConfig(1, true, false, "autumn", 3, 1f, 1));
        AdsPreferences.saveAppearTimes(RuntimeEnvironment.getApplication(), 4);

        MainActivity home = start(null);
        RecyclerView apps = home.findViewById(R.id.recycler_view);
        assertTrue(HouseAds.idleUntil(() -> apps.getVisibility() == View.VISIBLE));
        assertEquals("Version 1.0", ((TextView) home.findViewById(R.id.version_text)).getText().toString());
        // The preview image carries the loaded file's Uri as its tag, which is how the test sees
        // which photo was chosen.
        assertEquals(Uri.fromFile(newest), home.findViewById(R.id.preview_image).getTag());
        assertEquals("winter", AdsPreferences.loadAdsConfig(home).getConfigId());
        assertEquals(1, AdsPreferences.loadLocalAppearTimes(home));
        assertEquals(4, apps.getAdapter().getItemCount());
        // The response kept for offline use also holds four entries in its s array.
        assertEquals(4, AdsUtils.loadOfflineResponse(home).getJSONArray("s").length());

        FrameLayout adFrame = home.findViewById(R.id.native_ad_frame);
        assertTrue(HouseAds.idleUntil(() -> adFrame.getChildCount() == 1));
        View firstAd = adFrame.getChildAt(0);
        assertTrue(firstAd.isShown());
        // Advancing 31 seconds of main-looper time lets the frame swap in a different ad view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        HouseAds.idleUntil(() -> adFrame.getChildAt(0) != firstAd);
        assertNotSame(firstAd, adFrame.getChildAt(0));
        View secondAd = adFrame.getChildAt(0);
        // After pause, 41 more seconds bring no swap, so rotation halts while the activity is not
        // resumed.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertSame(secondAd, adFrame.getChildAt(0));
    }

    @Test
    public void disabledAdsHideTheRowAndBackLeavesAtOnce() throws Exception {
        MainActivity home = start("{\"version_code\": 1, \"is_ads_available\": false, \"is_special_ads_campaign\": false,"
                + " \"campaign_name\": \"off\", \"appear_times\": 1, \"appear_ratio\": 1, \"time_between_display_fullads_in_second\": 0}");
        assertTrue(HouseAds.idleUntil(() -> AdsUtils.loadOfflineResponse(home) != null));
        // A condition that never holds makes the wait run its full course, letting pending work
        // settle before the visibility check.
        HouseAds.idleUntil(() -> false);
        assertEquals(View.GONE, home.findViewById(R.id.recycler_view).getVisibility());
        // With ads off, back finishes the activity at once instead of showing an exit dialog.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void cameraAndPickerOpenTheEditor() throws Exception {
        MainActivity home = start(null);
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.camera_layout).performClick();
        // Without camera permission, the button first shows an explanatory confirm dialog;
        // accepting requests code 998.
        ConfirmDialog ask = (ConfirmDialog) latestDialog();
        assertEquals("Before taking photo, please turn on camera access", ((TextView) ask.findViewById(app.R.id.txt_dialog_message)).getText().toString());
        ask.positiveButton.performClick();
        assertEquals(998, shadow.getLastRequestedPermission().requestCode);
        // Once granted, the same button starts the capture intent for a result, with an output Uri
        // from the app's file provider.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.camera_layout).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(home.getPackageName() + ".fileprovider", output.getAuthority());
        // An OK result opens the editor with the output Uri as the data extra and camera set to
        // true.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(PhotoEffectActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(output.toString(), editor.getStringExtra("data"));
        assertTrue(editor.getBooleanExtra("camera", false));

        home.findViewById(R.id.pick_layout).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // For the picker, the result's data Uri is passed on as text, with camera false.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent picked = shadow.getNextStartedActivity();
        assertEquals("content://media/1", picked.getStringExtra("data"));
        assertFalse(picked.getBooleanExtra("camera", true));
    }

    @Test
    public void refusedAccessAsksAgainOrOffersSettings() throws Exception {
        MainActivity home = start(null);
        PackageManager pm = home.getPackageManager();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // Request code 998 is camera and 999 storage; with a rationale allowed, each denial shows
        // an ACCEPT dialog that re-requests.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        home.onRequestPermissionsResult(998, new String[]{Manifest.permission.CAMERA}, denied);
        ConfirmDialog again = (ConfirmDialog) latestDialog();
        assertEquals("ACCEPT", again.positiveButton.getText().toString());
        again.positiveButton.performClick();
        assertEquals(998, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        home.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        assertEquals("ACCEPT", ((ConfirmDialog) latestDialog()).positiveButton.getText().toString());

        // Without a rationale the dialog offers GO SETTINGS, and its negative button closes the
        // home screen.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        home.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
        ConfirmDialog settings = (ConfirmDialog) latestDialog();
        assertEquals("GO SETTINGS", settings.positiveButton.getText().toString());
        settings.negativeButton.performClick();
        assertTrue(home.isFinishing());

        // A fresh activity waits for the app row, then a storage grant of 0, which equals
        // PERMISSION_GRANTED, leaves the row GONE.
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        HouseAds.idleUntil(() -> granted.findViewById(R.id.recycler_view).getVisibility() == View.VISIBLE);
        granted.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(View.GONE, granted.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void backShowsTheExitDialogOnlineAndOffline() throws Exception {
        MainActivity home = start(null);
        assertTrue(HouseAds.idleUntil(() -> AdsUtils.loadOfflineResponse(home) != null));
        home.onBackPressed();
        // Online, back shows the recommendation dialog once the looper has run.
        assertTrue(HouseAds.idleUntil(() -> latestDialog() instanceof RecommendationDialog));
        latestDialog().dismiss();

        // With the app switched offline and the server stopped, the exit dialog still shows after
        // 600 ms of looper time and still lists four recommendations.
        HouseAds.offline(home);
        server.stop();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog exit = latestDialog();
        assertTrue(exit instanceof RecommendationDialog && exit.isShowing());
        assertEquals(4, ((android.widget.GridView) exit.findViewById(app.R.id.grid_recommendations)).getAdapter().getCount());
    }

    @Test
    public void buttonsOpenListGallerySettingsRateAndMenuLinks() throws Exception {
        MainActivity home = start(null);
        // The list screen is opened only after the server response has been stored.
        assertTrue(HouseAds.idleUntil(() -> AdsUtils.loadOfflineResponse(home) != null));
        ShadowActivity shadow = shadowOf(home);
        home.findViewById(R.id.list_layout).performClick();
        Intent list = shadow.getNextStartedActivity();
        assertEquals(JalvoVoListAdsActivity.class.getName(), list.getComponent().getClassName());
        ListView apps = Robolectric.buildActivity(JalvoVoListAdsActivity.class, list).setup().get().findViewById(R.id.apps_list);
        View first = apps.getAdapter().getView(0, null, apps);
        assertEquals("Sketch Studio", ((TextView) first.findViewById(R.id.app_name)).getText().toString());
        first.performClick();
        assertEquals("Bcom.example.sketch", shadowOf((Activity) apps.getContext()).getNextStartedActivity().getDataString());

        home.findViewById(R.id.gallery_layout).performClick();
        assertEquals(GalleryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.settings_icon).performClick();
        Intent settings = shadow.getNextStartedActivity();
        SettingActivity settingScreen = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals(View.VISIBLE, settingScreen.findViewById(R.id.privacy_row).getVisibility());
        // The feedback row starts an ACTION_SENDTO intent.
        settingScreen.findViewById(R.id.feedback_row).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settingScreen).getNextStartedActivity().getAction());

        home.findViewById(R.id.rate_button).performClick();
        assertTrue(latestDialog().isShowing());
        latestDialog().dismiss();

        View ads = home.findViewById(R.id.ad_container);
        // Clicking the ad container hides it within two seconds of looper time.
        ads.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, ads.getVisibility());

        // Menu selections are fed in as RoboMenuItem ids; both open ACTION_VIEW links, and the
        // source link uses https.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_documentation));
        assertEquals(Intent.ACTION_VIEW, shadow.getNextStartedActivity().getAction());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sdk_source));
        assertTrue(shadow.getNextStartedActivity().getDataString().startsWith("https://"));
    }
}
