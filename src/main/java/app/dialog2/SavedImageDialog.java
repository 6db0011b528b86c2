/*
 * Full-screen dialog that previews a saved image from a file path and offers share, info and
 * delete actions, with a native ad. Both constructors run the same steps: record the path (and
 * index), set the dismissed flag, initViews, bindListeners and then loadNativeAd. initViews must
 * come before bindListeners, which uses the views it finds. Delete asks for confirmation, reports
 * the path and index to the optional ImageDeleteListener, and closes the dialog. The native ad is
 * created at construction but reloaded only on the first showNativeAd call.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import app.R;
import app.ads.AdsUtils;
import app.ads.Logger;
import app.image.GlideImageTarget;

import ads.NativeAdManager;

import java.io.File;

public class SavedImageDialog extends Dialog implements View.OnClickListener {
    private Button shareButton, infoButton;
    private ImageView coverImage, placeholderImage, deleteButton;
    private Context context;
    private Dialog infoDialog;
    /**
     * Becomes false after the first showNativeAd, so the ad reloads at most once per dialog.
     */
    private boolean firstShow = true;
    /**
     * False once built with a non-null context, and set to true by dismiss; callers can read it to
     * tell whether this dialog was closed.
     */
    public boolean dismissed = true;
    /**
     * -1 means no index was given, and the delete button is then hidden. The three-argument
     * constructor sets it before initViews reads it.
     */
    private int position = -1;
    private String imagePath;

    private NativeAdManager nativeAd;

    private ImageDeleteListener listener;

    public void setListener(ImageDeleteListener listener) {
        this.listener = listener;
    }

    public SavedImageDialog( Context context, String url ) {
        super(context);

        this.context = context;
        imagePath = url;

        if ( context == null ) {
            dismissed = true;
        } else {
            dismissed = false;
        }

        initViews();
        bindListeners();

        loadNativeAd();

        Logger.debugTag("CONCRETE", "Saved Image on Dialog = " + imagePath);
    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        FrameLayout coverImageContainer = findViewById(R.id.cover_image_container);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverImageContainer.getLayoutParams();
        // The cover container takes 14/19 of the screen's long side: a long side of 1900 gives
        // 1400.
        layoutParams.height = AdsUtils.getScreenLongSide((Activity) context) * 14 / 19;
        coverImageContainer.setLayoutParams(layoutParams);

        // The placeholder drawable and the saved image load into separate views, each with its own
        // GlideImageTarget listener.
        Glide.with(context)
                .load(R.drawable.img_placeholder)
                .listener(new GlideImageTarget(placeholderImage))
                .into(placeholderImage);

        Glide.with(context)
                .load(imagePath)
                .listener(new GlideImageTarget(coverImage))
                .into(coverImage);
    }

    private void loadNativeAd() {
        // Passes the container view, a primary and a backup ad unit id from string resources, and
        // the dimension resource id for the ad size.
        nativeAd = new NativeAdManager(
                context,
                findViewById(R.id.native_ad_container),
                context.getString(R.string.native_ad_unit_id),
                context.getString(R.string.native_ad_backup_unit_id),
                R.dimen.native_ad_size
        );
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_saved_image);
        getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        // Both window dimensions match the parent, which is what makes the dialog full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FrameLayout.LayoutParams coverImageLP;
        coverImage = findViewById(R.id.img_cover);
        coverImageLP = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        // Replaces the cover's layout params, keeping their width and setting the height to 2/5 of
        // the long side: 1900 gives 760.
        coverImage.setLayoutParams(new FrameLayout.LayoutParams(
                coverImageLP.width,
                AdsUtils.getScreenLongSide((Activity) context) * 2 / 5
        ));

        shareButton = findViewById(R.id.btn_share);
        infoButton = findViewById(R.id.btn_info);
        placeholderImage = findViewById(R.id.img_placeholder);
        deleteButton = findViewById(R.id.btn_delete);
        // INVISIBLE, not GONE, so the hidden delete button still takes its space in the layout.
        deleteButton.setVisibility(position == -1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // The flag is set before the framework dismiss, including when a confirmed delete closes
        // the dialog.
        dismissed = true;
        super.dismiss();
    }

    public void showNativeAd ( ) {
        Logger.debugTag("CONCRETE", "Reload cover image in SaveImageSuccessfully activity");
        // Only the first call reloads the ad; later calls only log.
        if (firstShow) {
            firstShow = false;
            Logger.debugTag("CONCRETE", "Fist time showing Native Ads in Dialog");
            if (nativeAd != null)
                nativeAd.reload();
        } else {
            Logger.debugTag("CONCRETE", "It not the fist time showing Native Ads in Dialog. Do not do anything");
        }
    }

    public SavedImageDialog(Context context, String url, int index) {
        super(context);

        this.context = context;
        this.imagePath = url;
        this.position = index;

        if ( context == null ) {
            dismissed = true;
        } else {
            dismissed = false;
        }

        initViews();
        bindListeners();

        loadNativeAd();

        Logger.debugTag("CONCRETE", "Saved Image on Dialog = " + imagePath);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == shareButton.getId()) {
            Logger.error(this.getClass(), "CONCRETE | Sharing... ");
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Logger.error(this.getClass(), "CONCRETE | URL IMAGE = " + this.imagePath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + imagePath));
                context.startActivity(Intent.createChooser(intent, "Share Image"));
            } else {
                Logger.error(this.getClass(), "CONCRETE | URL IMAGE = " + this.imagePath);
                File imageFile = new File(imagePath);
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", imageFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(intent, "Share Image"));
            }

        } else if (infoButton.getId() == v.getId()) {
            // The info dialog is created on the first tap and the same instance is shown again on
            // later taps.
            if (infoDialog == null) infoDialog = new PromoDialog(context);
            infoDialog.show();
        } else if (deleteButton.getId() == v.getId()) {
            ConfirmDialog dialog = new ConfirmDialog(context, "Warning!", "Do you want to delete this photo?");

            dialog.setConfirmListener( new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm ( ) {
                    // The listener is optional; the preview dialog closes after confirmation
                    // whether or not one is set.
                    if ( listener != null ) {
                        listener.onDelete(imagePath, position);
                    }
                    dismiss();
                }

                @Override
                public void onCancel ( ) {

                }
            });
            // The confirm dialog's buttons are exposed as fields, so their labels are set directly
            // before it is shown.
            dialog.positiveButton.setText("Yes");
            dialog.negativeButton.setText("No");

            dialog.show();
        }
    }

    /**
     * Receives the image path and the index given at construction, -1 if none was given.
     */
    public interface ImageDeleteListener {
        void onDelete( String imagePath, int pos );
    }
}
