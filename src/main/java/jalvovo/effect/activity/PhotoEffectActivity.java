/*
 * Runs a photo-editing screen: it loads the image named in the intent, shows it in a GPU-rendered
 * view, and lets the user stack adjustment tools and one effect before saving. onCreate binds the
 * views, builds the catalog, adapters and ad managers, then loads the image through
 * loadInputImage, prepareImage and loadImage. Tool and effect clicks reach onItemClick and then
 * switchFilterTo, which keeps one filter per FilterType in filterMap and rebuilds the whole filter
 * group from that map, while seek bar moves adjust currentFilter and re-render. Saving goes from
 * onClick to GPUImageView.saveToPictures, then onPictureSaved, a three-second wait thread,
 * saveImage and finally saveHandler, which shows the saved-image dialog. A locked effect is
 * unlocked through the reward ad, whose close callback applies pendingEffectIndex.
 */
package jalvovo.effect.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.dialog2.ConfirmDialog;
import dialogs.NetworkErrorDialog;
import app.dialog2.SavedImageDialog;
import dialogs.WaitDialog;

import tasks.GetVideoCreatorPackageTask;
import tasks.LoaderTask;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import filters.ImageFilter;
import filters.ImageFilter.FilterType;

import resources.Dimens;
import resources.Ids;
import resources.Layouts;
import resources.Strings;
import resources.TransitionRes;

import listeners.EffectListener;

import app.ads.AdsUtils;
import app.ads.Logger;
import imaging.FilterCatalog;
import imaging.FilterCatalog.FilterSession;
import imaging.ImageUtils;
import utils.FilePathResolver;
import utils.PreferenceUtils;
import util.AppUtils;
import jalvovo.library.ad.InterstitialAdManager;
import adapters.EffectsAdapter;
import adapters.ToolsAdapter;

/**
 * Implements every listener interface itself, so the adapters, seek bar, buttons, GPU view save
 * callback and loader task all report back to this one instance.
 */
public class PhotoEffectActivity extends Activity implements EffectListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, GPUImageView.OnPictureSavedListener,
		LoaderTask.ResultListener, LoaderTask.ProgressProvider {

	private GPUImageView imageView;
	/**
	 * Holds at most one filter per FilterType; getFilterList turns all entries into the group
	 * applied to the image, so filters from different tools stay combined. The group's order
	 * follows HashMap iteration, not the order in which tools were used.
	 */
	private HashMap<FilterType, ImageFilter> filterMap = new HashMap<>();
	/**
	 * Space in the image holder minus the margin, set inside loadImage's posted runnable; it stays
	 * 0 until the holder has been measured.
	 */
	private int imageWidth = 0;
	private int imageHeight = 0;

	private ToolsAdapter toolsAdapter;
	private RecyclerView toolsList;

	private EffectsAdapter effectsAdapter;
	private RecyclerView effectsList;

	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	private Animation fadeInAnimation;
	private Animation textSlideInAnimation;
	private Animation textFadeInAnimation;
	private Animation textFadeOutAnimation;
	private Animation seekFadeInAnimation;
	private Animation seekFadeOutAnimation;

	private SeekBar seekBar;
	private LinearLayout confirmButton;
	private LinearLayout cancelButton;
	private ImageView saveButton;

	private TextView toolTitle;
	private TextView valueText;

	private LinearLayout toolsPanel;
	private LinearLayout showEffectsButton;

	private FilterCatalog filterCatalog;
	/**
	 * Session wrapping the filter being adjusted; it is null until the first tool or effect is
	 * chosen, and onProgressChanged ignores the seek bar until then.
	 */
	private FilterSession currentFilter;
	/**
	 * Key into filterMap that confirm, cancel and back use to find the filter whose stored value
	 * they write or read.
	 */
	private ImageFilter.FilterType currentFilterType;

	private GetVideoCreatorPackageTask packageTask;
	private ImageView previewImage;

	/**
	 * Saved string in which effect index i counts as enabled when it contains "[i]".
	 */
	private String activeEffectList;

	private InterstitialAdManager interstitialAd;
	/**
	 * True from onResume until onPause or finish; passed to showAd on both ad managers.
	 */
	private boolean isActive = true;

	private SavedImageDialog savedImageDialog;

	/**
	 * Replaced on every save click; saveImage reports its path, or an empty string if no save has
	 * started yet.
	 */
	private File outputFile;

	private InterstitialAdManager rewardAd;
	/**
	 * Locked effect the user chose to unlock; it starts at -1 and is read by applyPendingEffect
	 * when the reward ad closes.
	 */
	private int pendingEffectIndex = -1;

	/**
	 * Order matters: bindViews must fill the view fields before setupViews, initAnimations and
	 * loadInputImage use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AdsUtils.loadScreenSize(getWindowManager());
		setContentView(Layouts.activity_photo_effect);
		bindViews();
		setupViews();
		initAnimations();
		loadInputImage();

		// Fetches the creator package in the background; the result arrives in onTaskResult.
		startPackageTask();
	}

	/**
	 * Forwards to showEffectList; used where the tools strip must come back after a tool is left.
	 */
	private void openEffectList() {
		showEffectList();
	}

	/**
	 * Slides the tools strip (toolsList) out; the listener set in initAnimations marks it GONE
	 * when the slide ends, and onBackPressed checks for that state.
	 */
	private void hideEffectList() {
		toolsList.startAnimation(slideOutAnimation);
	}

	/**
	 * Slides and the plain fade take 500 ms, while the title fades take 200 ms; listeners fix up
	 * visibility or text once an animation starts or ends.
	 */
	@SuppressWarnings("deprecation")
	private void initAnimations() {
		slideOutAnimation = AnimationUtils.loadAnimation(this,
				TransitionRes.slide_out);
		slideInAnimation = AnimationUtils.loadAnimation(this,
				TransitionRes.slide_in);
		slideOutAnimation.setDuration(500);
		slideInAnimation.setDuration(500);

		slideOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hidden only after the slide finishes, so the slide stays visible; until then
				// onBackPressed still sees the strip as shown.
				toolsList.setVisibility(View.GONE);
			}
		});

		fadeInAnimation = AnimationUtils.loadAnimation(this,
				TransitionRes.fade_in);
		fadeInAnimation.setDuration(500);

		textSlideInAnimation = AnimationUtils.loadAnimation(this,
				TransitionRes.text_slide_in);
		textSlideInAnimation.setDuration(500);

		textFadeInAnimation = AnimationUtils.loadAnimation(this,
				TransitionRes.text_fade_in);
		textFadeInAnimation.setDuration(200);

		textFadeOutAnimation = AnimationUtils.loadAnimation(this,
				TransitionRes.text_fade_out);
		textFadeOutAnimation.setDuration(200);
		textFadeOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Clears the title once it has faded, so the next tool click sets fresh text on an
				// empty view.
				toolTitle.setText("");
			}
		});

		seekFadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		seekFadeInAnimation.setDuration(500);
		seekFadeInAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// Made visible at the start so the fade-in can be seen; the fade-out listener
				// hides it again at the end.
				valueText.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});

		seekFadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		seekFadeOutAnimation.setDuration(500);
		seekFadeOutAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				valueText.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Creates the filter catalog and both adapters, marks each effect enabled from the saved list,
	 * wires the buttons, the press-to-compare touch handler, the banner and the two ad managers.
	 */
	private void setupViews() {
		saveButton.setOnClickListener(this);

		// Init filter catalog
		filterCatalog = new FilterCatalog();

		// Init recycler adapter and config
		toolsAdapter = new ToolsAdapter(this, filterCatalog.toolList);
		// This activity is the item listener for both adapters; onItemClick tells them apart by
		// comparing the adapter instance.
		toolsAdapter.setOnItemClickListener(this);
		toolsList.setAdapter(toolsAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		toolsList.setLayoutManager(layoutManager);

		effectsAdapter = new EffectsAdapter(this, filterCatalog.effectList);
		effectsAdapter.setOnItemClickListener(this);
		effectsList.setAdapter(effectsAdapter);

		activeEffectList = PreferenceUtils.getSavedEffectList(this);
		Logger.error(getClass(), "CONCRETE | List Effect Actived = "
				+ activeEffectList);

		for (int i = 0; i < filterCatalog.effectList.size(); i++) {
			// The brackets keep indices apart: with a saved list "[0][13]", effects 0 and 13 are
			// enabled, but 1 and 3 are not, because "[1]" and "[3]" do not occur.
			boolean enabled = activeEffectList.contains("[" + i + "]");
			filterCatalog.effectList.get(i).setEnabled(enabled);
		}

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		effectsList.setLayoutManager(layoutManager);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		showEffectsButton.setOnClickListener(this);

		// Hides the filtered view while a finger is down and shows it again on release, so the
		// preview image, sized the same and loaded with the unfiltered source, can be compared.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				int action = arg1.getAction();

				switch (action) {
				case MotionEvent.ACTION_DOWN:
					Log.i("CONCRETE", "touched down");
					imageView.setVisibility(View.INVISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					Log.i("CONCRETE", "touched up");
					imageView.setVisibility(View.VISIBLE);
					break;
				}

				// Returning true consumes ACTION_DOWN, which Android requires for the same
				// listener to receive the later ACTION_UP that makes the view visible again.
				return true;
			}
		});

		AdsUtils.loadBanner(this, findViewById(Ids.banner_image),
				findViewById(Ids.banner_text));

		// When this interstitial closes, the saved-image dialog, if one exists, shows its native
		// ad; saveImage sends arg1 0 in that case for this reason.
		interstitialAd = new InterstitialAdManager(this,
				getString(Strings.interstitial_ad_id),
				getString(Strings.ad_app_id));
		interstitialAd.loadAd();
		interstitialAd
				.setOnAdClosedListener(new InterstitialAdManager.OnAdClosedListener() {

					@Override
					public void onAdClosed() {
						if (savedImageDialog != null) {
							Logger.error(getClass(),
									"CONCRETE ##EE| onInterstitialAdsClosed");
							savedImageDialog.showNativeAd();
						}
					}
				});

		// A second manager loaded with the reward ad id; any close of this ad runs
		// applyPendingEffect.
		rewardAd = new InterstitialAdManager(this,
				getString(Strings.reward_ad_id),
				getString(Strings.ad_app_id));
		rewardAd.loadAd();
		rewardAd.setOnAdClosedListener(() -> applyPendingEffect());
	}

	private void bindViews() {
		saveButton = findViewById(Ids.save_button);

		toolsList = findViewById(Ids.tools_list);
		// Fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
		toolsList.setHasFixedSize(true);

		effectsList = findViewById(Ids.effects_list);
		effectsList.setHasFixedSize(true);

		seekBar = findViewById(Ids.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);

		imageView = findViewById(Ids.gpu_image_view);
		previewImage = findViewById(Ids.preview_image);

		seekBar = findViewById(Ids.seek_bar);

		confirmButton = findViewById(Ids.confirm_button);
		cancelButton = findViewById(Ids.cancel_button);

		toolsPanel = findViewById(Ids.tools_panel);
		showEffectsButton = findViewById(Ids.show_effects_button);

		toolTitle = findViewById(Ids.tool_title);
		valueText = findViewById(Ids.value_text);
	}

	private void startPackageTask() {
		// a task that is still running is not started again
		if (packageTask == null
				|| packageTask.getStatus() == AsyncTask.Status.FINISHED) {
			packageTask = new GetVideoCreatorPackageTask(this);
			packageTask.setResultListener(this);
			packageTask.setProgressProvider(this);
			// Listeners are attached before execute so the result and progress requests reach this
			// activity.
			packageTask.execute(this);
		}
	}

	/**
	 * Enables the effect in memory, stores the index through PreferenceUtils, then selects it;
	 * this relies on onItemClick having set pendingEffectIndex before the reward ad was offered.
	 */
	private void applyPendingEffect() {
		filterCatalog.effectList.get(pendingEffectIndex).setEnabled(true);
		PreferenceUtils.saveEffectIndex(this, pendingEffectIndex);
		selectEffect(pendingEffectIndex);
	}

	@Override
	public ProgressBar getProgressBar(LoaderTask task) {
		// The loader task is given no progress bar.
		return null;
	}

	/**
	 * Runs on the UI thread after the wait, closing the dialog before the save result is shown.
	 */
	private void onWaitDone(WaitDialog dialog){
		dialog.dismiss();
		saveImage();
	}
	/**
	 * Runs on the thread started by onPictureSaved; the result is posted back with runOnUiThread
	 * because the dialogs must be touched on the UI thread. If the sleep is interrupted, the trace
	 * is printed and saving still continues.
	 */
	private void waitAndNotify(WaitDialog dialog){
		try {
			// wait 3 seconds before continuing
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		runOnUiThread(()->onWaitDone(dialog));
	}
	/**
	 * Fits the image's aspect ratio inside the holder. The work is posted to the holder so it runs
	 * after layout, when the measured size exists; prepareImage calls this only with a nonzero
	 * width and height, so the divisions below never divide by zero.
	 */
	private void loadImage(int width, int height, Uri uri, File f, boolean fromCamera) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView
				.getLayoutParams();

		final FrameLayout holder = findViewById(Ids.image_holder);

		holder.post(new Runnable() {

			@Override
			public void run() {
				int margin = AdsUtils.dpToPx(
						PhotoEffectActivity.this,
						(int) getResources()
								.getDimension(
										Dimens.image_holder_margin));
				imageWidth = holder.getMeasuredWidth() - margin;
				imageHeight = holder.getMeasuredHeight() - margin;

				Log.e("CONCRETE", "IMAGE HOLDER | Width = " + imageWidth
						+ " | Height = " + imageHeight);

				int imageWidthFull = imageWidth;
				int imageHeightFull = imageHeight;

				// Example: a holder of 1000x800 and an image of 4000x3000 give 4000*800/3000 =
				// 1066 > 1000, so the else branch applies and the result is 1000x750. An image of
				// 3000x4000 gives 600 ≤ 1000, so the result is 600x800. Integer division
				// truncates.
				if (width * imageHeightFull / height <= imageWidth) {
					imageHeightFull = imageHeight;
					imageWidthFull = width * imageHeightFull / height;
				} else {
					imageWidthFull = imageWidth;
					imageHeightFull = height * imageWidthFull / width;
				}

				// The same params object goes to both views, so the preview matches the GPU view's
				// size and position.
				layoutParams.width = imageWidthFull;
				layoutParams.height = imageHeightFull;
				layoutParams.gravity = Gravity.CENTER;
				imageView.setLayoutParams(layoutParams);
				previewImage.setLayoutParams(layoutParams);

				imageView
						.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

				// Camera images load from the resolved file, gallery images from the uri. The file
				// may be null when the path could not be resolved; the uri is loaded then.
				if (fromCamera && f != null) {
					imageView.setImage(f);
				} else {
					imageView.setImage(uri);
				}
				Logger.error(getClass(), "Url Original Image = "+uri.toString());
				// The preview always loads the uri, even when the GPU view loads the file.
				Glide.with(PhotoEffectActivity.this).load(uri.toString()).into(previewImage);
			}
		});

	}

	/**
	 * Null results and other tasks are ignored. The whole response is stored only when the status
	 * key equals 1 and the data key is present; any other status is logged. Malformed JSON throws
	 * out of this method through its throws clause.
	 */
	@Override
	public void onTaskResult(LoaderTask task, Object result) throws Exception {
		if (task instanceof GetVideoCreatorPackageTask && result != null) {

			String resultData = (String) result;
			JSONObject jsonObj = new JSONObject(resultData);

			if (jsonObj.has(getString(Strings.result_status_key))
					&& jsonObj.getInt(getString(Strings.result_status_key)) == 1) {
				if (jsonObj.has(getString(Strings.result_data_key))) {
					PreferenceUtils
							.saveCreatorPackage(PhotoEffectActivity.this,
									resultData);
				}
			} else {
				Logger.errorTag(
						PhotoEffectActivity.this.getClass()
								.getSimpleName(),
						"CONCRETE | There is something wrong with result of GetVideoCreatorPackageTask");
			}
		}
	}

	/**
	 * Also fires for programmatic setProgress calls and is called directly by cancel and back to
	 * restore a stored value. The label is centred on 50: progress 80 shows "30", and progress 50
	 * shows "0". A render is requested even when no filter is active.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (currentFilter != null) {
			currentFilter.setProgress(progress);
			Log.e("CONCRETE", "progress = " + progress);
			valueText.setText(String.valueOf(progress - 50));
		}
		imageView.requestRender();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Shows the value label while the thumb is dragged; the matching fade-out at the end of
		// the drag hides it.
		valueText.startAnimation(seekFadeInAnimation);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		valueText.startAnimation(seekFadeOutAnimation);
	}

	/**
	 * Tool positions 0 to 7 map to filter types; position 0 opens the effects panel instead of
	 * creating a filter. An effect click either applies an enabled effect, offers the reward ad
	 * for a locked one when isFilterUnlocked is true, or shows the network error dialog otherwise.
	 */
	@Override
	public void onItemClick(RecyclerView.Adapter itemHolder,
			int position) {
		if (itemHolder == toolsAdapter) {
			Log.e("CONCRETE", "HORIZONTAL RECYCLER LISTVIEW | Clicked at "
					+ "position = " + position);
			// EFFECTS serves as the "no adjustment" marker checked at the end of the tool branch,
			// so position 0 and unknown positions create no filter.
			ImageFilter.FilterType type = ImageFilter.FilterType.EFFECTS;
			switch (position) {
			case 0:
				Log.e("CONCRETE", "TOOLS | EFFECTS");
				toolsPanel.setVisibility(View.VISIBLE);
				hideEffectList();

				toolTitle.setText("EFFECT");
				break;
			case 1:
				Log.e("CONCRETE", "TOOLS | BRIGHTNESS");
				type = ImageFilter.FilterType.BRIGHTNESS;
				toolTitle.setText("BRIGHTNESS");
				break;
			case 2:
				Log.e("CONCRETE", "TOOLS | CONTRAST");
				type = ImageFilter.FilterType.CONTRAST;
				toolTitle.setText("CONTRAST");
				break;
			case 3:
				Log.e("CONCRETE", "TOOLS | SATURATION");
				type = ImageFilter.FilterType.SATURATION;
				toolTitle.setText("SATURATION");
				break;
			case 4:
				Log.e("CONCRETE", "TOOLS | SHARPNESS");
				type = ImageFilter.FilterType.SHARPEN;
				toolTitle.setText("SHARPNESS");
				break;
			case 5:
				Log.e("CONCRETE", "TOOLS | SHADOWS");
				type = ImageFilter.FilterType.HIGHLIGHT_SHADOW;
				toolTitle.setText("SHADOWS");
				break;
			case 6:
				Log.e("CONCRETE", "TOOLS | WARMTH");
				type = ImageFilter.FilterType.WHITE_BALANCE;
				toolTitle.setText("WARMTH");
				break;
			case 7:
				Log.e("CONCRETE", "TOOLS | VIGNETTE");
				type = ImageFilter.FilterType.VIGNETTE;
				toolTitle.setText("VIGNETTE");
				break;
			default:
				break;
			}
			toolTitle.startAnimation(textFadeInAnimation);

			// Only adjustment tools create a filter here; effects go through selectEffect.
			if (type != ImageFilter.FilterType.EFFECTS) {
				switchFilterTo(filterCatalog.createFilter(this, type));
				imageView.requestRender();
			}
		} else if (itemHolder == effectsAdapter) {
			Log.e("CONCRETE", "CHOOSE EFFECT | Clicked at position = " + position);
			// The adapter was built from effectList, so an adapter position indexes the same
			// entry.
			boolean enabled = filterCatalog.effectList.get(position).isEnabled();
			if (enabled) {
				selectEffect(position);

			} else {
				if (PreferenceUtils
						.isFilterUnlocked(PhotoEffectActivity.this)) {
					pendingEffectIndex = position;
					showWatchAdDialog();
				} else {
					showNetworkError();
				}
			}
		}
	}

	/**
	 * The positive button opens the wireless settings screen; the negative button adds no action
	 * of its own.
	 */
	private void showNetworkError() {
		NetworkErrorDialog dialog = new NetworkErrorDialog(PhotoEffectActivity.this, "Network Error!",
				"Please check your network before downloading filter");
		dialog.setPositiveText("Go To Setting");
		dialog.setNegativeText("Close");
		dialog.setButtonListener(new NetworkErrorDialog.ButtonListener() {

			@Override
			public void onPositiveClick(NetworkErrorDialog dialog) {
				Intent gotoSetting = new Intent(
						Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(gotoSetting);
			}

			@Override
			public void onNegativeClick(NetworkErrorDialog dialog) {
			}
		});
		dialog.show();
	}

	/**
	 * Confirm goes on to showRewardAd; cancel shows a single-button notice, and the effect stays
	 * locked.
	 */
	private void showWatchAdDialog() {
		ConfirmDialog dialog = new ConfirmDialog(PhotoEffectActivity.this, getString(Strings.watch_ad_title),
				getString(Strings.watch_ad_message));
		dialog.positiveButton.setText("WATCH");
		dialog.negativeButton.setText("Cancel");
		dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

			@Override
			public void onConfirm() {
				showRewardAd();
			}

			@Override
			public void onCancel() {
				NetworkErrorDialog dialog = new NetworkErrorDialog(PhotoEffectActivity.this,
						getString(Strings.watch_ad_cancelled_title),
						getString(Strings.watch_ad_cancelled_message));
				dialog.setPositiveText("Close");
				dialog.setSingleButton(true);
				dialog.show();
			}
		});
		dialog.show();
	}

	/**
	 * Hides the effects panel and slides the tools strip away, leaving the slider controls.
	 * setProgress triggers onProgressChanged, which pushes the stored value into currentFilter and
	 * updates the label.
	 */
	private void applyFilterWithProgress(ImageFilter filter) {
		toolsPanel.setVisibility(View.GONE);
		hideEffectList();
		seekBar.setProgress(filter.value);
	}

	/**
	 * The title fades out and is cleared by the animation listener.
	 */
	private void showEffectList() {
		toolsList.startAnimation(slideInAnimation);
		toolsList.setVisibility(View.VISIBLE);
		toolTitle.startAnimation(textFadeOutAnimation);
	}

	/**
	 * When a type is first seen, its filter is stored. Later, an effect of the same class reuses
	 * the stored instance with its value, a different effect class replaces it, and any other type
	 * keeps the stored instance and drops the new one. The filter is then wrapped in a new session
	 * seeded with its stored value. Finally the group is rebuilt from every stored filter.
	 */
	private void switchFilterTo(ImageFilter filter) {
		currentFilterType = filter.type;

		if (filterMap.get(filter.type) == null) {
			Log.e("CONCRETE", "switchFilterTo | Put filter to HashMap"
					+ "| filterType = " + filter.type);
			filterMap.put(filter.type, filter);
		} else {
			Log.e("CONCRETE", "switchFilterTo | This filter is already exist"
					+ "| filterType = " + filter.type);
			if (filter.type == FilterType.EFFECTS) {
				ImageFilter f = filterMap.get(FilterType.EFFECTS);
				Log.e("CONCRETE", "switchFilterTo | Exist Effect is "
						+ f.getClass().getSimpleName());
				// Two effects count as the same when their classes have equal simple names.
				if (f.getClass().getSimpleName()
						.equals(filter.getClass().getSimpleName())) {
					Log.e("CONCRETE",
							"switchFilterTo | Open previous Effect");
					filter = f;
				} else {
					Log.e("CONCRETE", "switchFilterTo | Update new Effect");
					filterMap.put(filter.type, filter);
				}
			} else {
				filter = filterMap.get(filter.type);
			}
		}

		currentFilter = new FilterSession(filter);
		currentFilter.setProgress(filter.value);

		// A session with an effect set moves to the slider controls; otherwise, for non-effect
		// types, the tools strip is brought back.
		if (currentFilter.isEffectSet()) {
			applyFilterWithProgress(filter);
		} else if (currentFilterType != ImageFilter.FilterType.EFFECTS) {
			openEffectList();
		}
		imageView.setFilter(new GPUImageFilterGroup(
				getFilterList()));
	}

	/**
	 * Resolves the effect's type from the catalog entry, applies it through switchFilterTo and
	 * renders, then records the selected index and refreshes the adapter so the highlight moves.
	 */
	private void selectEffect(int effectIndex) {
		ImageFilter.FilterType type = filterCatalog.effectList
				.get(effectIndex).getType();
		switchFilterTo(filterCatalog.createFilter(this, type));
		imageView.requestRender();
		effectsAdapter.selectedIndex = effectIndex;
		effectsAdapter.notifyDataSetChanged();
	}

	/**
	 * When no ad is ready, a new load is started and the user is told the ad is unavailable;
	 * tapping the effect again later retries.
	 */
	private void showRewardAd() {
		if (rewardAd != null && rewardAd.isAdAvailable()) {
			rewardAd.showAd(isActive);
		} else {
			if (rewardAd != null) {
				rewardAd.loadAd();
			}

			NetworkErrorDialog dialog = new NetworkErrorDialog(PhotoEffectActivity.this,
					getString(Strings.ad_unavailable_title),
					getString(Strings.ad_unavailable_message));
			dialog.setPositiveText("Close");
			dialog.setSingleButton(true);
			dialog.show();
		}
	}

	/**
	 * Both paths parse the "data" extra as a uri. A camera image's path is found by file name in
	 * the app photo directory. A gallery image's path comes from FilePathResolver, and a
	 * URISyntaxException leaves the path null. prepareImage handles a null path.
	 */
	private void loadInputImage() {
		Uri dataUri;
		String imagePath = null;
		if (getIntent().getBooleanExtra("camera", false)) {
			dataUri = Uri.parse(getIntent().getStringExtra("data"));
			imagePath = getCameraImagePath(dataUri);
			Logger.error(getClass(),
					"CONCRETE | getData | First Image Camera: Path = "
							+ imagePath);
			prepareImage(dataUri, imagePath, true);
		} else {
			dataUri = Uri.parse(getIntent().getStringExtra("data"));
			Logger.error(getClass(),
					"CONCRETE | Photo Effect | From Gallery:  Uri = " + dataUri);
			try {
				imagePath = FilePathResolver.getPathFromUri(this, dataUri);
				Log.e("CONCRETE", "imagePath = " + imagePath);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			prepareImage(dataUri, imagePath, false);
		}
	}

	/**
	 * Takes the text after the last '/', so "a/b/IMG_1.jpg" gives "IMG_1.jpg". It returns that
	 * name's absolute path under the photo directory only if the file exists, and null otherwise.
	 * split drops trailing empty strings, so "/" alone yields no parts and is caught by the length
	 * check.
	 */
	private String getCameraImagePath(Uri uri) {
		String imagePath = null;
		if (uri != null) {
			String[] parts = uri.toString().split("/");
			String fileName = "";
			if (parts.length > 0) {
				fileName = parts[parts.length - 1];
				File f = new File(
						AppUtils
								.getPhotoDir(PhotoEffectActivity.this),
						fileName);
				if (f.exists()) {
					imagePath = f.getAbsolutePath();

				}
			}
		}

		return imagePath;
	}

	/**
	 * Copies every stored filter into a new list for the filter group; the order is HashMap
	 * iteration order.
	 */
	private List<GPUImageFilter> getFilterList() {

		List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();
		Iterator<Map.Entry<ImageFilter.FilterType, ImageFilter>> entries = filterMap
				.entrySet().iterator();
		Log.e("CONCRETE", "Filter HASHMAP getListFilterFromHashMap");
		while (entries.hasNext()) {
			Map.Entry<ImageFilter.FilterType, ImageFilter> thisEntry = entries.next();

			Log.e("CONCRETE", "Filter HASHMAP: Key: "
					+ thisEntry.getKey()
					+ " | Value : " + thisEntry.getValue());

			filterList.add(thisEntry.getValue());
		}
		return filterList;
	}

	/**
	 * Nothing is loaded when the bounds are null or either dimension is 0. A known path checked by
	 * isRotated swaps the dimensions: a reported 4000x3000 becomes loadImage(3000, 4000) and is
	 * fitted as portrait. A null path passes a null file, so the uri is used.
	 */
	private void prepareImage(Uri dataUri, String imagePath,
			Boolean takenFromCamera) {

		BitmapFactory.Options options = ImageUtils.getImageBounds(
				PhotoEffectActivity.this, dataUri);
		if (options != null) {
			Log.e("CONCRETE", "SELECTED IMAGE | Width = " + options.outWidth
					+ " | Height = " + options.outHeight);
		} else {
			Log.e("CONCRETE", "INFO IMAGE is NULL");
		}

		if (options != null && options.outWidth != 0 && options.outHeight != 0) {
			if (imagePath != null) {
				// correct bound width and height when image is rotated
				if (PreferenceUtils.isRotated(imagePath)) {
					loadImage(options.outHeight, options.outWidth, dataUri,
							new File(imagePath), takenFromCamera);
					Logger.errorTag("CONCRETE", "Switch Width and Height");
				} else {
					loadImage(options.outWidth, options.outHeight, dataUri,
							new File(imagePath), takenFromCamera);
					Logger.errorTag("CONCRETE",
							"DON'T Switch Width and Height");
				}

			} else {
				loadImage(options.outWidth, options.outHeight, dataUri,
						null, takenFromCamera);
				Logger.errorTag("CONCRETE",
						"CANNOT GET PATH FROM URI IMAGE");
			}
		}
	}

	/**
	 * Besides resuming both ad managers, it shows the native ad again in a saved-image dialog that
	 * already exists.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;

		if (interstitialAd != null) {
			interstitialAd.onResume();
		}

		if (rewardAd != null) {
			rewardAd.onResume();
		}

		if (savedImageDialog != null) {
			savedImageDialog.showNativeAd();
		}
	}

	/**
	 * isActive is cleared before the ad managers pause, so later showAd calls see the screen as
	 * inactive.
	 */
	@Override
	protected void onPause() {
		isActive = false;
		if (interstitialAd != null) {
			interstitialAd.onPause();
		}

		if (rewardAd != null) {
			rewardAd.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (interstitialAd != null) {
			interstitialAd.onDestroy();
		}

		if (rewardAd != null) {
			rewardAd.onDestroy();
		}

		if (savedImageDialog != null) {
			savedImageDialog.dismissed = true;
		}
		// Drops a delayed save message still queued by saveImage, so no dialog is built for a
		// destroyed activity.
		saveHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created during construction on the main thread, so the no-argument Handler posts to the UI
	 * looper. obj carries the saved path. arg1 1 shows the native ad at once; arg1 0 leaves it to
	 * the interstitial close listener or onResume.
	 */
	@SuppressLint("HandlerLeak")
	Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String savedPath = (String) msg.obj;
			Logger.debugTag("CONCRETE", "Selfie Camera| Saved Image = "
					+ savedPath);

			savedImageDialog = new SavedImageDialog(
					PhotoEffectActivity.this,
					savedPath);
			savedImageDialog.show();

			if (msg.arg1 == 1) {
				savedImageDialog.showNativeAd();
			}
		}
	};

	/**
	 * With an interstitial ready, the ad is shown and the dialog message follows 500 ms later;
	 * otherwise the dialog is posted at once with its native ad.
	 */
	public void saveImage() {

		if (interstitialAd != null && interstitialAd.isAdAvailable()) {
			interstitialAd.showAd(isActive);

			Message msg = new Message();
			msg.obj = (outputFile != null) ? outputFile.toString() : "";
			msg.arg1 = 0;// native ad is shown once the interstitial closes
			saveHandler.sendMessageDelayed(msg, 500);

		} else {

			Message msg = new Message();
			msg.obj = (outputFile != null) ? outputFile.toString() : "";
			msg.arg1 = 1;// show the native ad right away
			saveHandler.sendMessage(msg);
		}
	}

	@Override
	public void finish() {
		isActive = false;
		if (packageTask != null
				&& packageTask.getStatus() != AsyncTask.Status.FINISHED) {
			// A running package task is cancelled, interrupting its thread if needed, before the
			// activity finishes.
			packageTask.cancel(true);
		}
		super.finish();
	}

	/**
	 * Back leaves the screen only while the tools strip is shown. From the effects panel it brings
	 * the strip back. From a tool's slider it also restores the stored value, dropping an
	 * unconfirmed drag just as cancel does.
	 */
	@Override
	public void onBackPressed() {
		if (toolsList.getVisibility() == View.GONE) {
			if (toolsPanel.getVisibility() == View.VISIBLE) {
				showEffectList();
				return;
			} else {
				openEffectList();
				ImageFilter filter = filterMap.get(currentFilterType);
				onProgressChanged(seekBar, filter.value, true);
				return;
			}
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Ids.save_button) {
			Log.e("CONCRETE", "SAVE IMAGE");
			// The name is the current time in milliseconds, giving each save a new jpg name;
			// onPictureSaved is called when GPUImageView finishes writing.
			outputFile = new File(AppUtils
					.getPhotoDir(PhotoEffectActivity.this),
					System.currentTimeMillis() + ".jpg");
			imageView.saveToPictures("Selfie Camera HD", outputFile.getName(),
					PhotoEffectActivity.this);
		} else if (v.getId() == Ids.confirm_button) {
			openEffectList();
			// Confirming stores the slider position as the filter's value, which switchFilterTo
			// and cancel later read back.
			filterMap.get(currentFilterType).value = seekBar.getProgress();
		} else if (v.getId() == Ids.cancel_button) {
			openEffectList();
			ImageFilter filter = filterMap.get(currentFilterType);
			// Only the filter and label are reset here; the thumb moves back the next time
			// applyFilterWithProgress runs.
			onProgressChanged(seekBar, filter.value, true);
		} else if (v.getId() == Ids.show_effects_button) {
			showEffectList();
		}
	}

	@Override
	public void onPictureSaved(Uri uri) {
		// The dialog cannot be dismissed by the user; the background thread closes it after three
		// seconds and then calls saveImage.
		WaitDialog dialog = new WaitDialog(this,getString(Strings.wait_title),getString(Strings.wait_message));
		dialog.setCancelable(false);
		dialog.show();
		new Thread(()->waitAndNotify(dialog)).start();
	}

}
