/*
 * Robolectric tests of the app's dialogs. Before each test a local house-ads server is started and
 * its apps are cached into a fresh activity. The exit-dialog test filters the cached response into
 * a ranked grid and drives each button. The saved-image test writes a small file into the photo
 * folder and exercises share, promo, native ad and delete. The last test checks the confirm,
 * network-error and wait dialogs. Started activities are read back from the activity shadow, one
 * intent per call.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.R;
import app.ads.AdsUtils;

import dialogs.NetworkErrorDialog;
import dialogs.WaitDialog;

import houseads.HouseAdsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import model.AdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testutil.HouseAds;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private HouseAdsServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HouseAds.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        HouseAds.cacheApps(activity, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void exitDialogRanksTheHouseAds() {
        Vector<AdData> apps = new Vector<>();
        // The grid gets the same filtered list that would be built from the cached response.
        AdsUtils.filterAds(activity, AdsUtils.loadOfflineResponse(activity), apps);
        RecommendationDialog dialog = new RecommendationDialog(activity, apps);
        dialog.show();
        GridView grid = dialog.findViewById(R.id.grid_recommendations);
        List<String> names = new ArrayList<>();
        // getView is called directly for each position. A badge counts as shown when it is not a
        // bitmap or its bitmap is non-null, and only the first three items may have one.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            names.add(((TextView) item.findViewById(R.id.txt_ad_name)).getText().toString());
            Drawable badge = ((ImageView) item.findViewById(R.id.img_corner)).getDrawable();
            assertEquals(i < 3, !(badge instanceof BitmapDrawable) || ((BitmapDrawable) badge).getBitmap() != null);
        }
        // Four apps survive filtering, and their titles must appear in exactly this order.
        assertEquals(List.of("Sketch Studio", "Video Maker", "Collage Maker", "Sticker Booth"), names);
        // The view built for position 1 handles its own click and opens the listing of the second
        // app in the ranking.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("Bcom.example.videomaker", nextStarted().getDataString());

        // Rate opens the app's rate url and dismisses the dialog. Dismiss only closes it, while
        // exit also finishes the activity.
        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals(activity.getString(R.string.rate_app_url), nextStarted().getDataString());
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_dismiss).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.show();
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());

        // With no apps, the grid is already hidden at construction, before show is called.
        RecommendationDialog empty = new RecommendationDialog(activity, new Vector<>());
        assertEquals(View.GONE, empty.findViewById(R.id.grid_recommendations).getVisibility());
    }

    @Test
    public void savedImageDialogSharesShowsThePromoAndDeletes() throws Exception {
        File photo = new File(util.AppUtils.getPhotoDir(activity), "1.jpg");
        // mkdirs makes sure the photo folder exists before the file is written into it.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Position 3 is handed back together with the path once deletion is confirmed.
        SavedImageDialog dialog = new SavedImageDialog(activity, photo.getPath(), 3);
        List<String> deleted = new ArrayList<>();
        dialog.setListener((path, position) -> deleted.add(path + "#" + position));
        dialog.show();

        dialog.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser that wraps the real intent. That intent is typed as JPEG and
        // streams a content uri from the app's .provider authority, not a file uri.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());

        // Info opens a PromoDialog over this one; its open button launches a house app listing and
        // closes the promo.
        dialog.findViewById(R.id.btn_info).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof PromoDialog);
        promo.findViewById(R.id.btn_open).performClick();
        assertTrue(nextStarted().getDataString().startsWith("Bcom.example."));
        assertFalse(promo.isShowing());

        FrameLayout adContainer = dialog.findViewById(R.id.native_ad_container);
        dialog.showNativeAd();
        assertTrue(HouseAds.idleUntil(() -> adContainer.getChildCount() == 1));
        View ad = adContainer.getChildAt(0);
        // A second call must keep the same ad view: the poll either times out or ends, and the
        // first view must still be the child.
        dialog.showNativeAd();
        HouseAds.idleUntil(() -> adContainer.getChildAt(0) != ad);
        assertSame(ad, adContainer.getChildAt(0));

        // Cancelling the confirm leaves the dialog open and the listener silent; confirming
        // reports path#position once and closes the dialog.
        dialog.findViewById(R.id.btn_delete).performClick();
        ConfirmDialog confirm = (ConfirmDialog) ShadowDialog.getLatestDialog();
        confirm.negativeButton.performClick();
        assertTrue(dialog.isShowing());
        assertTrue(deleted.isEmpty());
        dialog.findViewById(R.id.btn_delete).performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        assertEquals(List.of(photo.getPath() + "#3"), deleted);
        assertFalse(dialog.isShowing());

        // Built without a position, the dialog hides delete but keeps its space, because the
        // button is INVISIBLE rather than GONE.
        SavedImageDialog fromEditor = new SavedImageDialog(activity, photo.getPath());
        assertEquals(View.INVISIBLE, fromEditor.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void smallDialogsCloseAndAnswerOnce() {
        List<String> heard = new ArrayList<>();
        // A null title hides the title view, and a negative click calls onCancel and closes the
        // dialog.
        ConfirmDialog confirm = new ConfirmDialog(activity, null, "Sure?");
        confirm.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                heard.add("confirm");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        confirm.show();
        assertEquals(View.GONE, confirm.findViewById(R.id.txt_dialog_title).getVisibility());
        assertEquals("Sure?", ((TextView) confirm.findViewById(R.id.txt_dialog_message)).getText().toString());
        confirm.negativeButton.performClick();
        assertFalse(confirm.isShowing());

        // The error dialog shows a custom positive text, reports a positive click and closes;
        // single-button mode then hides the negative button.
        NetworkErrorDialog error = new NetworkErrorDialog(activity, "Network Error!", "Check it");
        error.setPositiveText("Retry");
        error.setButtonListener(new NetworkErrorDialog.ButtonListener() {
            @Override
            public void onPositiveClick(NetworkErrorDialog dialog) {
                heard.add("positive");
            }

            @Override
            public void onNegativeClick(NetworkErrorDialog dialog) {
                heard.add("negative");
            }
        });
        error.show();
        assertEquals("Network Error!", ((TextView) error.findViewById(R.id.txt_dialog_title)).getText().toString());
        assertEquals("Retry", error.positiveButton.getText().toString());
        error.positiveButton.performClick();
        assertFalse(error.isShowing());
        error.setSingleButton(true);
        assertEquals(View.GONE, error.negativeButton.getVisibility());
        // Across both dialogs, each click produced exactly one callback, in click order.
        assertEquals(List.of("cancel", "positive"), heard);

        // The wait dialog shows its message, and the null check confirms that nothing in this test
        // started an activity.
        WaitDialog wait = new WaitDialog(activity, "Saving", "Please wait");
        wait.show();
        assertEquals("Please wait", ((TextView) wait.findViewById(R.id.txt_dialog_message)).getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNull(nextStarted());
    }
}
