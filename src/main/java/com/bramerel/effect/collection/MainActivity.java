/*
 * Runs the main screen: the camera, pick, gallery and list tiles, the photo preview, the
 * recommended-apps strip, consent and banner ads. `onCreate` calls `setupContent`, which binds
 * views, wires listeners, starts the AppLovin SDK, fetches the ad config and requests consent.
 * When the config arrives, the apps task starts, and `onTaskResult` fills the shared `apps` vector
 * into the grid or the exit dialog. Consent leads to a single Mobile Ads initialisation, then a
 * measured native banner, which a repeating handler reloads while `isActive` is true. Pressing
 * back, unless the stored config says otherwise, shows the recommendation dialog through a delayed
 * handler.
 */
package com.bramerel.effect.collection;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.FormError;

import ads.NativeAdManager;

import adapter.GridAdapter;

import app.ads.AdsPreferences;
import app.ads.AdsUtils;
import app.ads.Logger;
import app.consent.ConsentManager;
import app.dialog2.ConfirmDialog;
import app.dialog2.RecommendationDialog;
import app.transition.TransitionActivity;

import creator.CreatorTask;

import creatormodel.CreatorImage;

import app.image.GlideImageTarget;

import model.AdConfig;
import model.AdData;

import jalvovo.effect.activity.PhotoEffectActivity;

import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Menus;
import res.Strings;
import res.TransitionRes;

import tasks.AdsConfigTask;
import tasks.AppsAdsTask;
import tasks.LoaderTask;
import tasks.GetVideoCreatorPackageTask;

import util.AppUtils;
import util.DebugDialog;

import java.io.File;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Acts as the click listener for every tile, and as progress provider and result listener for each
 * loader task it starts, so `onTaskResult` has to branch on the task's type.
 */
public class MainActivity extends TransitionActivity implements View.OnClickListener, LoaderTask.ProgressProvider, LoaderTask.ResultListener {
	private Button rateButton;
	private ImageView settingsIcon;
	private RecyclerView recyclerView;
	private GridAdapter gridAdapter;
	private LinearLayout cameraLayout, listLayout, galleryLayout, pickLayout;
	private ImageView previewImage;
	private ProgressBar progressBar;
	private Uri photoUri;
	private Animation fadeOutAnimation, fadeInAnimation;
	private FrameLayout adContainer;
	private TextView emptyText;
	private final int galleryRequestCode = 13;
	private RecommendationDialog exitDialog;
	/**
	 * The same instance is handed to `GridAdapter`, `AppsAdsTask` and `RecommendationDialog`, and
	 * `notifyDataSetChanged` relies on the adapter holding it, so it is cleared and filled in
	 * place rather than reassigned.
	 */
	private Vector<AdData> apps = new Vector<>();
	private AppsAdsTask appsAdsTask;
	private CreatorTask creatorTask;
	private AdsConfigTask adsConfigTask;
	
	/**
	 * False from pause or stop until resume or an activity result; while false the timer keeps
	 * ticking but skips banner reloads.
	 */
	private boolean isActive = true;
	private boolean exitRequested = false;
	private NativeAdManager bannerAds;
	private ConsentManager consentManager;
	/**
	 * Incremented on each active tick, with a reload when it reaches a multiple of 5. Starting at
	 * 1, the values 2, 3, 4 and 5 come at 7 s, 15 s, 23 s and 31 s, so the first reload is at 31 s
	 * and then every 40 s.
	 */
	private int tickCount = 1;
	private int bannerHeight = 100;
	/**
	 * `initAds` is reached both from the consent callback and from `updateBannerHeight`, and
	 * `getAndSet` lets only the first call initialise Mobile Ads.
	 */
	private final AtomicBoolean adsInitialized = new AtomicBoolean(false);
	
	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (isActive) {
				tickCount++;
				if (tickCount % 5 == 0) bannerAds.reload();
			}
			timerHandler.sendEmptyMessageDelayed(1, 8000);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (AdsUtils.isNetworkAvailable( MainActivity.this)) {
				MainActivity.this.startAppsAdsTask();
				Logger.errorTag("CONCRETE", "BACK | initGetAppForAdsTask");
			} else {
				MainActivity.this.apps.clear();
				AdsUtils.filterAds( MainActivity.this, AdsUtils.loadOfflineResponse( MainActivity.this), MainActivity.this.apps);
				MainActivity.this.exitDialog = new RecommendationDialog( MainActivity.this, MainActivity.this.apps);
				MainActivity.this.exitDialog.show();
				Logger.errorTag("CONCRETE", "BACK | Show ExitDialogGridView");
			}
		}
	};

	private void startAppsAdsTask() {
		// A task still pending or running is left alone; a finished one is replaced, since an
		// `AsyncTask` can only be executed once.
		if (this.appsAdsTask != null && this.appsAdsTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}
		Logger.error( getClass(), "CONCRETE | init initGetAppForAdsTask");
		this.appsAdsTask = new AppsAdsTask(this, this.apps, "2");
		this.appsAdsTask.setProgressProvider(this);
		this.appsAdsTask.setResultListener(this);
		this.appsAdsTask.execute(this);
	}

	private void startCreatorTask() {
		// Unguarded: a new task is created on every resume.
		this.creatorTask = new CreatorTask(this);
		this.creatorTask.setProgressProvider(this);
		this.creatorTask.setResultListener(this);
		this.creatorTask.execute();
	}
	
	private void initViews(){
		cameraLayout = findViewById(Ids.cameraLayout);
		pickLayout = findViewById(Ids.pickLayout);
		listLayout = findViewById(Ids.listLayout);
		galleryLayout = findViewById(Ids.galleryLayout);
		previewImage = findViewById(Ids.previewImage);
		settingsIcon = findViewById(Ids.settingsIcon);
		progressBar = findViewById(Ids.progressBar);
		adContainer = findViewById(Ids.adContainer);
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)findViewById(Ids.previewFrame).getLayoutParams();
		// The preview gets 14/19 of the screen's long side, multiplying before dividing to keep
		// integer precision; for 1920 px, 1920*14/19 = 26880/19 = 1414.
		layoutParams.height = AdsUtils.getScreenLongSide( this) * 14 / 19;
		findViewById(Ids.previewFrame).setLayoutParams(layoutParams);
		// The image receives the same `LayoutParams` object as its frame, so both share the
		// computed height.
		previewImage.setLayoutParams(layoutParams);
		recyclerView = findViewById(Ids.recyclerView);
		recyclerView.setHasFixedSize(true);
		rateButton = findViewById(Ids.rateButton);
		emptyText = findViewById(Ids.emptyText);
		gridAdapter = new GridAdapter(this, apps);
		recyclerView.setAdapter(gridAdapter);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// The strip and its empty text stay hidden until the apps task delivers a result.
		recyclerView.setVisibility(View.GONE);
		emptyText.setVisibility(View.GONE);
		TextView versionName = findViewById(Ids.versionText);
		String versionText = String.format(getString(Strings.versionFormat), AppUtils.getAppVersion(this));
		versionName.setText(versionText);
	}

	private void initAds() {
		if (adsInitialized.getAndSet(true)) {
			return;
		}
		RequestConfiguration requestConfig = new RequestConfiguration.Builder()
				.setTestDeviceIds(Collections.singletonList("YOUR_TEST_DEVICE_ID"))
				.build();
		MobileAds.setRequestConfiguration(requestConfig);
		MobileAds.initialize(this, this::onMobileAdsInitialized);
	}

	/**
	 * A consent error is only logged; ads still start whenever the manager reports they may be
	 * requested.
	 */
	private void handleConsentResult(FormError consentError) {
		if (consentError != null) {
			Logger.warn(getClass(), String.format("%s: %s",
					consentError.getErrorCode(), consentError.getMessage()));
		}
		if (consentManager.canRequestAds()) {
			initAds();
		}
	}

	/**
	 * Posted to the container so the measured height is read after layout; it then runs `initAds`,
	 * which the flag makes a no-op after the first time.
	 */
	private void updateBannerHeight() {
		bannerHeight = adContainer.getMeasuredHeight();
		initAds();
		Logger.errorTag("CONCRETE", "height = " + bannerHeight);
	}

	private void hideAdContainer() {
		adContainer.setVisibility(View.INVISIBLE);
	}

	private static void doNothing() {
	}

	private static void onAppLovinInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
		Logger.debugTag(Logger.logTag, "APPLOVIN | AppLovin SDK is initialized");
	}

	/**
	 * A null config leaves the stored one untouched. A new config whose id differs from the saved
	 * one resets the appear count to 1 before it is saved. Either way the apps task starts, so the
	 * strip can still fill from cached data.
	 */
	private void onAdsConfigLoaded(AdConfig config) {
		Logger.debugTag("CONCRETE", "getAdsConfigFromServer | data = " + config);
		if (config != null) {
			AdConfig previousConfig = AdsPreferences.loadAdsConfig(this);
			if (previousConfig != null
				&& !previousConfig.getConfigId().equals(config.getConfigId())) {
				AdsPreferences.saveAppearTimes(this, 1);
			}
			AdsPreferences.saveAdsConfig(this, config);
		} else {
			Logger.errorTag("CONCRETE", "getAdsConfigFromServer ERROR!");
		}
		startAppsAdsTask();
	}

	private void measureBannerAndInit() {
		bannerHeight = adContainer.getMeasuredHeight();
		loadBannerAd();
		Logger.errorTag("CONCRETE", "height = " + bannerHeight);
	}

	private void onMobileAdsInitialized(InitializationStatus initializationStatus) {
		// Posting defers measuring until after layout; the reload timer's first tick comes 7 s
		// later.
		adContainer.post(this::measureBannerAndInit);
		timerHandler.sendEmptyMessageDelayed(1, 7000);
	}
	
	/**
	 * With a null URI nothing is started; otherwise the editor gets the URI string and whether it
	 * came from the camera, under request code 108.
	 */
	private void openEditor(Uri uri, boolean isCamera) {
		Intent intent = new Intent( this, PhotoEffectActivity.class);
		if (uri != null){
			intent.putExtra("data", uri.toString());
			intent.putExtra("camera", isCamera);
			startActivityForResult(intent, 108);
		}
	}

	private void requestCameraPermission() {
		ConfirmDialog dialog = new ConfirmDialog(this, null, "Before taking photo, please turn on camera access");
		dialog.positiveButton.setText("ACCEPT");
		dialog.negativeButton.setText("BACK");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void onConfirm() {
				// The outcome comes back to `onRequestPermissionsResult` under code 998.
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA},
						998);
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
	}

	/**
	 * With `isExitOnCancel` true, both buttons finish the activity and the dialog cannot be
	 * dismissed another way; this is the storage path. The camera path passes false and only
	 * returns to the screen.
	 */
	private void showSettingsDialog(final boolean isExitOnCancel) {
		ConfirmDialog dialog = new ConfirmDialog(this, null,
				"Please go to settings to re-grant permission for application");
		dialog.positiveButton.setText("GO SETTINGS");
		dialog.negativeButton.setText("BACK");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void onConfirm() {
				Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
						Uri.fromParts("package", getPackageName(), null));
				// Opens the app's system details page in its own task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MainActivity.this.startActivity(intent);
				if (isExitOnCancel) {
					finish();
				}

			}

			@Override
			public void onCancel() {
				if (isExitOnCancel) {
					finish();
				}

			}
		});
		dialog.setCancelable(!isExitOnCancel);
		dialog.show();
	}

	private void showStoragePermissionDialog() {
		ConfirmDialog dialog = new ConfirmDialog(this, null,
				"Before editing, please turn on photo storage access");
		dialog.positiveButton.setText("ACCEPT");
		dialog.negativeButton.setText("BACK");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void onConfirm() {
				// The outcome comes back under code 999, where a grant reruns `setupContent`.
				ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						999);
			}

			@Override
			public void onCancel() {
				finish();

			}
		});
		// The only ways out are granting access or finishing the activity through BACK.
		dialog.setCancelable(false);
		dialog.show();
	}

	private void initConsent() {
		consentManager = ConsentManager.getInstance(getApplicationContext());
		consentManager.requestConsentInfo(this, this::handleConsentResult);
		// Checked straight away as well, so ads can start before the consent request completes
		// when it already allows them; the later callback's `initAds` is then absorbed by the
		// flag.
		if (consentManager.canRequestAds()) {
			adContainer.post(this::updateBannerHeight);
		}
	}

	private void setupContent() {
		// Views must be bound before `setupListeners` and `initConsent` use them; this runs again
		// when storage permission is granted.
		initViews();
		setupListeners();
		initAppLovin();
		loadAdsConfig();
		initConsent();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activityMain);
		AppUtils.setupAppEnvironment(this);
		setupContent();
	}

	private void loadBannerAd() {
		// Created only after Mobile Ads has initialised, so `bannerAds` is null before then, which
		// is why pause, resume and destroy check it.
		bannerAds = new NativeAdManager(this, findViewById(Ids.nativeAdFrame),
				getString(Strings.nativeAdUnitId), getString(Strings.backupAdUnitId), Colors.adBackground);
		// A successful load hides the tappable container, and a failure is ignored.
		bannerAds.setLoadListener(this::hideAdContainer);
		bannerAds.setFailListener(MainActivity::doNothing);
		bannerAds.reload();
	}

	private void initAppLovin() {
		AppLovinSdk.getInstance(this).setMediationProvider(AppLovinMediationProvider.MAX);
		AppLovinSdk.initializeSdk(this, MainActivity::onAppLovinInitialized);
	}
	
	private void setupListeners() {
		cameraLayout.setOnClickListener(this);
		pickLayout.setOnClickListener(this);
		listLayout.setOnClickListener(this);
		galleryLayout.setOnClickListener(this);
		adContainer.setOnClickListener(this);
		settingsIcon.setOnClickListener(this);
		rateButton.setOnClickListener(this);
		adContainer.setOnClickListener(this);
		fadeOutAnimation = AnimationUtils.loadAnimation( this, TransitionRes.fadeOut);
		fadeOutAnimation.setDuration(1000);
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				adContainer.setVisibility(View.GONE);
			}
		});
		fadeInAnimation = AnimationUtils.loadAnimation(this, TransitionRes.fadeIn);
		fadeInAnimation.setDuration(1000);
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				adContainer.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void loadAdsConfig() {
		// Same rule as the apps task: a new fetch only when none exists or the last one finished.
		if (adsConfigTask == null
				|| adsConfigTask.getStatus() == AsyncTask.Status.FINISHED) {
			adsConfigTask = new AdsConfigTask(this);
			adsConfigTask.setConfigLoadedListener(this::onAdsConfigLoaded);
			adsConfigTask.execute();
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder( this).setTitle(Strings.dialogTitle).setMessage(Strings.dialogMessage).create();
		default:
			return null;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(Menus.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// Removing the handler's messages stops the self-reposting timer from outliving the
		// activity.
		if (bannerAds != null) {
			bannerAds.releaseFallback();
		}
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		int itemId = item.getItemId();
		if ( itemId == Ids.menuDocumentation) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData( Uri.parse( "http://www.aviary.com/android-documentation"));
			startActivity(intent);
		} else if ( itemId == Ids.menuSdkSource) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData( Uri.parse( "https://github.com/AviaryInc/Mobile-Feather-SDK-for-Android"));
			startActivity(intent);
		}
		return super.onOptionsItemSelected( item);
	}
	
	@Override
	protected void onPause() {
		new DebugDialog( this,
				"On pause").show();
		// Stops the timer's banner reloads until `onResume` or an activity result sets this back
		// to true.
		this.isActive = false;
		if (bannerAds != null){
			bannerAds.pause();
		}
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 999 is storage. If the user can still be asked, the explanation dialog is shown
		// again. Otherwise (for example after choosing not to be asked again) only the settings
		// dialog remains, and it closes the app on either button.
		if (requestCode == 999) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Logger.error( getClass(), "CONCRETE | PERMISSION GRANTED");
				setupContent();
			} else {

				Logger.error( getClass(), "CONCRETE | PERMISSION NOT GRANTED");
				if (ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					Logger.error( getClass(), "CONCRETE | Permission is needed to do something");
					showStoragePermissionDialog();
				} else {
					Logger.error( getClass(), "CONCRETE | Go to setting to set permission");
					showSettingsDialog(true);
				}
			}
			return;
		} else if (requestCode == 998) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Logger.error( getClass(), "CONCRETE | CAMERA PERMISSION GRANTED");
			} else {

				Logger.error( getClass(), "CONCRETE | CAMERA PERMISSION NOT GRANTED");
				if (ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.CAMERA)){
					Logger.error( getClass(), "CONCRETE | Permission is needed to do something");
					requestCameraPermission();
				} else {
					Logger.error( getClass(), "CONCRETE | Go to setting to set permission");
					showSettingsDialog(false);
				}
			}
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		if (bannerAds != null){
			bannerAds.resume();
		}
		new DebugDialog( this,
				"On resume").show();
		// Restarts the preview task on every resume so the preview reflects the latest result.
		startCreatorTask();
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.scrollToEdges();
		}
	}

	@Override
	protected void onStop() {
		new DebugDialog( this,
				"On Stop").show();
		isActive = false;
		super.onStop();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Set here because activity results arrive before `onResume`.
		this.isActive = true;
		if (resultCode == Activity.RESULT_OK){
			switch (requestCode){
			case 11:
				// Request code 11 uses the file URI chosen in `onClick`, and 99 uses the picked
				// item's URI; anything not `RESULT_OK` is ignored.
				openEditor(photoUri, true);
				break;
			case 99:
				openEditor(intent.getData(), false);
			default:
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		AdConfig config = AdsPreferences.loadAdsConfig( this);
		// `&&` binds before `||`, so back acts normally when the stored config's minimum version
		// is below the current code version (say 5 against 7) or the config is disabled. A missing
		// config always leads to the exit dialog.
		if (config != null && config.getMinVersion() < AdsUtils.getCurrentCodeVersion( this)
			|| ( config != null && !config.isEnabled())) {
			super.onBackPressed();
			return;
		}
		exitRequested = true;
		// The recommendation dialog is raised 500 ms later by `exitHandler`.
		exitHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	@Override
	public void onClick(View v) {
		if ( v.getId() == cameraLayout.getId()){
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				requestCameraPermission();
				return;
			}
			Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
			// Below API 23 a plain file URI is used. From API 23 on, a `FileProvider` URI is used,
			// whose authority must match the provider declared for the package. The file is named
			// by the current time in milliseconds.
			if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
				photoUri = Uri.fromFile( new File( AppUtils.getPhotoDir( this),
						System.currentTimeMillis() + ".jpg"));
			} else {
				photoUri = FileProvider.getUriForFile(this,
						getApplicationContext().getPackageName() + ".fileprovider", new File( AppUtils.getPhotoDir( this),
								System.currentTimeMillis() + ".jpg"));
			}
			intent.putExtra( MediaStore.EXTRA_OUTPUT, photoUri);
			try{
				intent.putExtra( "return-data", true);
				startActivityForResult(intent, 11);
			} catch (ActivityNotFoundException e){
				e.printStackTrace();
			}
		} else if ( v.getId() == pickLayout.getId()){
			try{
				// If no activity handles `ACTION_PICK`, a chooser over `ACTION_GET_CONTENT` for
				// images is tried instead.
				Intent pickIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(pickIntent, 99);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Intent pickIntent = new Intent();
				pickIntent.setType("image/*");
				pickIntent.setAction( Intent.ACTION_GET_CONTENT);
				startActivityForResult( Intent.createChooser( pickIntent, "Select Picture"), 99);
			}
		} else if ( v.getId() == listLayout.getId()) {
			Intent intent = new Intent( this, JalvoVoListAdsActivity.class);
			startActivity(intent);
		} else if ( v.getId() == galleryLayout.getId()) {
			Intent intent = new Intent( this, GalleryActivity.class);
			startActivityForResult(intent, galleryRequestCode);
		} else if ( v.getId() == adContainer.getId()) {
			adContainer.startAnimation(fadeOutAnimation);
		} else if ( v.getId() == settingsIcon.getId()) {
			Intent intent = new Intent( MainActivity.this, SettingActivity.class);
			startActivity(intent);
		}
		// A separate `if` rather than another branch of the chain, so it is checked for every
		// click.
		if ( v.getId() == rateButton.getId()){
			AdsUtils.showRateDialog( this);
		}
	}

	@Override
	public ProgressBar getProgressBar(LoaderTask task) {
		return this.progressBar;
	}

	@Override
	public void onTaskResult(LoaderTask task, Object data) throws Exception {

		if ( task instanceof CreatorTask){
			if (data != null) {
				CreatorImage creatorImage = (CreatorImage) data;
				Glide.with(this).load(creatorImage.uri).listener(new GlideImageTarget( previewImage))
						.into(previewImage);
				previewImage.setTag(creatorImage.uri);
			} else if (previewImage != null) {
				Glide.with(this).load(Drawables.defaultPreview).listener(new GlideImageTarget( previewImage))
						.into(previewImage);
			}
		} else if ( task instanceof AppsAdsTask){
			// When the fetch leaves the list empty, it falls back to the stored response.
			if (this.apps.size() == 0) {
				AdsUtils.filterAds(this, AdsUtils.loadOfflineResponse( this), this.apps);
			}
			if (this.exitRequested) {
				this.exitDialog = new RecommendationDialog(this, this.apps);
				exitDialog.show();
			} else {
				AdConfig config = AdsPreferences.loadAdsConfig( this);
				// Uses the same version/enabled rule as `onBackPressed` to decide whether the
				// strip is shown at all.
				if (config != null && config.getMinVersion() < AdsUtils.getCurrentCodeVersion( this)
					|| ( config != null && !config.isEnabled())) {
					this.recyclerView.setVisibility(View.GONE);
					this.emptyText.setVisibility(View.GONE);
				} else {
					this.recyclerView.setVisibility(View.VISIBLE);
					this.emptyText.setVisibility(View.VISIBLE);
					this.gridAdapter.notifyDataSetChanged();
				}
			}
		} else if ( task instanceof GetVideoCreatorPackageTask
			&& data != null) {
			String videoCreatorResult = (String) data;
			JSONObject videoCreatorObject = new JSONObject(videoCreatorResult);
			// A missing status key yields -1; only status 1 together with a package key launches
			// the creator.
			int status = videoCreatorObject.has(getString(Strings.keyStatus)) ? videoCreatorObject.getInt(getString(Strings.keyStatus)) : -1;
			if (status == 1) {
				if (videoCreatorObject.has( getString(Strings.keyPackage))) {
					AppUtils.launchVideoCreator( this, videoCreatorResult);
				}
			} else {
				Logger.errorTag( getClass().getSimpleName(),
						"CONCRETE | There is something wrong with result of GetVideoCreatorPackageTask");
			}
		}
	}

	@Override
	public void finish() {
		isActive = false;
		// Cancels a running apps fetch so its result is not delivered to a finishing activity.
		if (appsAdsTask != null && appsAdsTask.getStatus() != AsyncTask.Status.FINISHED) {
			appsAdsTask.cancel(true);
		}
		super.finish();
	}

}
