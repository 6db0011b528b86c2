/*
 * Shows saved photos in a fixed-width grid and lets the user delete one by tapping it. onCreate
 * sets the layout and calls initAll, which finds the views, sizes the columns, sets up the ad
 * slots and starts a PhotoLoaderTask. The loader's list arrives in onTaskResult, which attaches
 * the adapter and the click handler. A tap opens a SavedImageDialog whose listener deletes the
 * file and drops its list entry. A denied storage permission leads either back to the request
 * dialog or to the app settings screen.
 */
package com.bramerel.effect.collection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.transition.TransitionActivity;

import app.adapter.GalleryAdapter;

import app.dialog2.ConfirmDialog;

import app.ads.AdsUtils;

import app.ads.Logger;

import app.loader.PhotoLoaderTask;

import app.grid.GridConfig;

import app.model.Photo;

import tasks.LoaderTask;

import util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ads.BannerAdManager;

import app.dialog2.SavedImageDialog;

import res.Ids;
import res.Layouts;
import res.Strings;

public class GalleryActivity extends TransitionActivity implements LoaderTask.ResultListener, LoaderTask.ProgressProvider {

   private BannerAdManager adManager;
   private GalleryAdapter adapter;
   /**
    * Pixel width of one cell, set in setupGrid and passed to the adapter in onTaskResult, so
    * setupGrid must run before the loader's result arrives.
    */
   private int columnWidth;
   private GridConfig columnHelper;
   private SavedImageDialog deleteDialog;
   private GridView gridView;
   private PhotoLoaderTask photoLoader;
   /**
    * Starts empty and is replaced by the loader's list in onTaskResult; click and delete positions
    * index into it.
    */
   private List<Photo> photos = new ArrayList<>();
   private ImageView placeholderView;

   private void setupGrid() {
      // 4dp in pixels for the current density, used for the outer padding and for both spacings.
      float gridPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
      // Splits the screen's short side into equal columns after taking out one gap per column plus
      // one, e.g. 1080px, a 10.5px gap and 3 columns give (1080 - 4 * 10.5) / 3 = 346px.
      columnWidth = (int) ((AdsUtils.getScreenShortSide(this) - ((columnHelper.getColumnCount() + 1) * gridPadding)) / columnHelper.getColumnCount());

      gridView.setNumColumns(columnHelper.getColumnCount());
      gridView.setColumnWidth(columnWidth);
      // NO_STRETCH keeps each cell at exactly columnWidth instead of widening cells to fill
      // leftover pixels.
      gridView.setStretchMode(GridView.NO_STRETCH);
      gridView.setPadding((int) gridPadding, (int) gridPadding, (int) gridPadding, (int) gridPadding);
      gridView.setHorizontalSpacing((int) gridPadding);
      gridView.setVerticalSpacing((int) gridPadding);
   }

   /**
    * Order matters: views must be found before setupViews sizes the grid, and the grid must be
    * sized before loadList, because the adapter is built with columnWidth.
    */
   private void initAll() {
      findGridViews();
      setupViews();
      loadList();
   }

   private void setupViews() {
      // UI.
      AdsUtils.loadBanner(this, placeholderView, findViewById(Ids.titleText));
      columnHelper = new GridConfig(this);
      setupGrid();


      // ADS.
      LinearLayout bannerAdsPlaceholder = findViewById(Ids.bannerContainer);
      LinearLayout controls = findViewById(Ids.controlsContainer);
      FrameLayout nativeAdsPlaceholder = findViewById(Ids.nativeAdContainer);

      adManager = new BannerAdManager(
            this,
            getString(Strings.bannerAdUnitId),
            bannerAdsPlaceholder,
            getString(Strings.nativeAdUnitId),
            controls,
            nativeAdsPlaceholder
      );
   }

   private void loadList() {
      photoLoader = new PhotoLoaderTask(this);
      photoLoader.setResultListener(this);
      photoLoader.setProgressProvider(this);
      photoLoader.execute();
   }

   private void findGridViews() {
      gridView = findViewById(Ids.gridView);
      placeholderView = findViewById(Ids.placeholderImage);
   }

   private void onPhotoClicked(AdapterView<?> parent, View view, int position, long id) {
      Photo model = photos.get(position);
      String path = model.uri.replace("file://", "");
      showDeleteDialog(path, position);
   }


   private void showDeleteDialog(String path, int position) {
      deleteDialog = new SavedImageDialog(this, path, position);
      deleteDialog.setListener((value, position1) -> deletePhoto(value, position1));
      deleteDialog.show();
      deleteDialog.showNativeAd();
   }

   private void deletePhoto(String filePath, int position) {
      File file = new File(filePath);
      // File.delete returns false instead of throwing when the file cannot be removed, so the
      // toast is the only report of the outcome.
      boolean deleted = file.delete();
      if (deleted)
         Toast.makeText(this, "Delete photo successful", Toast.LENGTH_SHORT).show();
      else Toast.makeText(this, "Delete photo NOT successful", Toast.LENGTH_SHORT).show();
      // The entry is removed in both outcomes, so position must still point at the photo the
      // dialog was opened for; removal shifts every later index down by one.
      photos.remove(position);
      adapter.notifyDataSetChanged();
      AdsUtils.scanMediaFile(this, file.getAbsolutePath());
   }

   @Override
   public ProgressBar getProgressBar(LoaderTask loader) {
      return null;
   }

   @Override
   public void onTaskResult(LoaderTask loader, Object data) {
      if (loader instanceof PhotoLoaderTask) {
         // The result is cast unchecked to a photo list and replaces the field, so later clicks
         // and deletes index this list.
         photos = (List<Photo>) data;
         adapter = new GalleryAdapter(this, photos, columnWidth);
         gridView.setAdapter(adapter);
         // The click listener is attached only once data exists, so no tap can reach photos before
         // it is filled.
         gridView.setOnItemClickListener((parent, view, position, id) -> onPhotoClicked(parent, view, position, id));
      }
   }

   //: Permission.

   private void showSettingsDialog() {
      ConfirmDialog dialog = new ConfirmDialog(this, null, "Please go to settings to re-grant permission for application");
      dialog.positiveButton.setText("GO SETTINGS");
      dialog.negativeButton.setText("BACK");
      dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
         @Override
         public void onConfirm() {
            // A package: URI for this app opens the settings screen on this app's own detail page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", GalleryActivity.this.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GalleryActivity.this.startActivity(intent);
            // The activity ends in both branches of this dialog.
            GalleryActivity.this.finish();
         }

         @Override
         public void onCancel() {
            GalleryActivity.this.finish();
         }
      });
      dialog.setCancelable(false);
      dialog.show();
   }

   private void showPermissionDialog() {
      ConfirmDialog dialog = new ConfirmDialog(this, null, "Before editing, please turn on photo storage access");
      dialog.positiveButton.setText("ACCEPT");
      dialog.negativeButton.setText("BACK");
      dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
         @Override
         public void onConfirm() {
            // Request code 999 must match the check in onRequestPermissionsResult, where the
            // answer arrives.
            ActivityCompat.requestPermissions(GalleryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 999);
         }

         @Override
         public void onCancel() {
            GalleryActivity.this.finish();
         }
      });
      dialog.setCancelable(false);
      dialog.show();
   }

   //: Activity life-cycle.

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(Layouts.activityGallery);
      AppUtils.setupAppEnvironment(this);
      initAll();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (requestCode == 999) {
         // An empty grantResults array counts as a denial, as does any result other than granted.
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.error(getClass(), "CONCRETE | PERMISSION GRANTED");
            // On grant the whole setup runs again, creating a new ad manager and a new loader.
            initAll();
         } else {
            Logger.error(getClass(), "CONCRETE | PERMISSION NOT GRANTED");
            // True means the user can still be asked, so the explanation dialog is shown again;
            // false sends the user to the app settings.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
               Logger.error(getClass(), "CONCRETE | Permission is needed to do something");
               showPermissionDialog();
            } else {
               Logger.error(getClass(), "CONCRETE | Go to setting to set permission");
               showSettingsDialog();
            }
         }
      } else {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      if (adManager != null) {
         adManager.resume();
      }
   }

   @Override
   public void onPause() {
      if (adManager != null) {
         // Ads pause before super.onPause and are destroyed before super.onDestroy, while onResume
         // calls super first.
         adManager.pause();
      }
      super.onPause();
   }

   @Override
   public void onDestroy() {
      if (adManager != null) {
         adManager.destroy();
      }
      if (deleteDialog != null) {
         // Sets the dismissed flag on the last delete dialog, if one was opened, before teardown.
         deleteDialog.dismissed = true;
      }
      super.onDestroy();
   }
}
