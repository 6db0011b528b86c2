/*
 * Drives the gallery screen end to end. Before each test a local house-ads server starts and three
 * 8x8 photos with staggered modification times are written into the app's photo directory. open()
 * reaches the gallery through the home screen's button and waits until the grid has an adapter.
 * The first test checks layout, newest-first order and deletion through the saved-image and
 * confirm dialogs, including a file that had already vanished. The second checks the banners and
 * the storage-permission flow: asking again, offering settings, and reloading once access is
 * granted.
 */
package com.bramerel.effect.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import app.dialog2.ConfirmDialog;
import app.dialog2.SavedImageDialog;

import houseads.HouseAdsServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import start.AppLauncher;
import testutil.HouseAds;
import util.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryTest {
    private HouseAdsServer server;
    private final File[] photos = new File[3];

    @Before
    public void setUp() throws Exception {
        server = HouseAds.startForApp(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(AppUtils.getPhotoDir(RuntimeEnvironment.getApplication()), i + ".jpg");
            AppLauncher.writePhoto(photos[i], 8, 8);
            // Times grow with the index (1,000,000, 2,000,000, 3,000,000 ms), so photo 2 is the
            // newest and photo 0 the oldest.
            photos[i].setLastModified(1_000_000L * (i + 1));
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen's gallery button, followed into the gallery. */
    private GalleryActivity open() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.gallery_layout).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        GridView grid = gallery.findViewById(R.id.grid_view);
        // Idles until the adapter is set; open() fails at once if it never appears.
        assertTrue(HouseAds.idleUntil(() -> grid.getAdapter() != null));
        return gallery;
    }

    @Test
    public void savedPhotosShowNewestFirstAndDeleteFromTheDialog() throws Exception {
        GalleryActivity gallery = open();
        GridView grid = gallery.findViewById(R.id.grid_view);
        assertEquals(3, grid.getNumColumns());
        float gap = 4 * gallery.getResources().getDisplayMetrics().density;
        // The qualifiers give 360dp at xhdpi, density 2, so the screen is 720 px and gap is 8 px;
        // four gaps leave 688 px, and 688 / 3 = 229.33, truncated to 229.
        assertEquals((int) ((720 - 4 * gap) / 3), grid.getColumnWidth());
        assertEquals("file://" + photos[2].getPath(), ((app.model.Photo) grid.getAdapter().getItem(0)).uri);
        assertEquals("file://" + photos[0].getPath(), ((app.model.Photo) grid.getAdapter().getItem(2)).uri);

        grid.performItemClick(null, 0, 0);
        SavedImageDialog dialog = (SavedImageDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(app.R.id.btn_delete).getVisibility());
        dialog.findViewById(app.R.id.btn_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // Item 0 was clicked, so the confirmed delete removes photo 2, the newest.
        assertFalse(photos[2].exists());
        assertEquals("Delete photo successful", ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[2].getAbsolutePath()));

        // Deleting photo 1 directly makes the next delete fail, because item 0 now points to a
        // missing file; the toast reports failure, yet the item still leaves the grid, leaving 1.
        photos[1].delete();
        grid.performItemClick(null, 0, 0);
        SavedImageDialog second = (SavedImageDialog) ShadowDialog.getLatestDialog();
        second.findViewById(app.R.id.btn_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals("Delete photo NOT successful", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void bannersShowAtTheTopAndStorageAccessIsAskedAgain() throws Exception {
        GalleryActivity gallery = open();
        // Opening the gallery requests storage access with request code 999.
        assertEquals(999, shadowOf(gallery).getLastRequestedPermission().requestCode);
        View banner = gallery.findViewById(R.id.banner_image);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(HouseAds.idleUntil(() -> gallery.findViewById(R.id.banner_text).getVisibility() == View.VISIBLE));
        android.view.ViewGroup admob = gallery.findViewById(R.id.banner_container);
        assertTrue(HouseAds.idleUntil(() -> ((android.view.ViewGroup) admob.getChildAt(0)).getChildCount() == 1));

        int[] denied = {PackageManager.PERMISSION_DENIED};
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With a rationale allowed, the denial dialog's positive button requests again with the
        // same code.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        gallery.onRequestPermissionsResult(999, storage, denied);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals(999, shadowOf(gallery).getLastRequestedPermission().requestCode);

        // Without a rationale, the positive button opens the app's details settings instead, and
        // the gallery finishes.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        gallery.onRequestPermissionsResult(999, storage, denied);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(gallery).getNextStartedActivity().getAction());
        assertTrue(gallery.isFinishing());

        GridView grid = gallery.findViewById(R.id.grid_view);
        // A fourth photo is written before the grant, so the reload after PERMISSION_GRANTED
        // should count 4.
        AppLauncher.writePhoto(new File(photos[0].getParentFile(), "3.jpg"), 8, 8);
        gallery.onRequestPermissionsResult(999, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(HouseAds.idleUntil(() -> grid.getAdapter().getCount() == 4));
    }
}
