/*
 * Shows a grid of AdData recommendations with exit, rate and dismiss buttons, in a window sized
 * from the screen dimensions. The constructor runs bindViews and then configureWindow, which wires
 * the buttons, sizes the window and fills the grid. The items list is shared between the dialog
 * and its inner adapter, which reads cells by position after populateGrid has reordered it. The
 * first three cells get rank badges. Tapping a cell opens that ad's action URL as a store listing.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.R;
import app.ads.AdsUtils;
import app.image.GlideImageTarget;

import model.AdData;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class RecommendationDialog extends Dialog implements View.OnClickListener{

    private Button exitButton;
    private Button rateButton;
    private Button dismissButton;
    private Context mContext;
    private GridView gridView;
    /**
     * Holds the caller's Vector itself, not a copy, so the in-place shuffle and sort below also
     * reorder the caller's list.
     */
    private List<AdData> items;

    public RecommendationDialog(Context context, Vector<AdData> items) {
        super(context);
        this.mContext = context;
        this.items = items;
        bindViews();
        configureWindow();
    }

    private void populateGrid() {
        if (items.size() > 0) {
            // Collections.sort is stable, so shuffling first leaves items that compare equal under
            // AdData's ordering in a random relative order each time the dialog opens.
            Collections.shuffle(items);
            Collections.sort(items);
            gridView.setAdapter(new RecommendationAdapter());
            scrollToEdges();
        } else {
            // An empty list hides the grid and skips scrollToEdges, which would otherwise scroll
            // to position -1.
            gridView.setVisibility(View.GONE);
        }
    }

    private void configureWindow() {
        exitButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        dismissButton.setOnClickListener(this);
        // Example: with a short side of 1080 and a long side of 1920, the window becomes 980 wide
        // and 1280 tall.
        int marginH = AdsUtils.getScreenShortSide((Activity) mContext) - 100;
        int marginV = AdsUtils.getScreenLongSide((Activity) mContext) * 2 / 3;
        getWindow().setLayout(marginH, marginV);
        // Filling the grid runs last because it needs gridView from bindViews and the window size
        // set above.
        populateGrid();
    }

    private void bindViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recommendation);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_recommendation_dialog);
        exitButton = findViewById(R.id.btn_exit);
        rateButton = findViewById(R.id.btn_rate);
        dismissButton = findViewById(R.id.btn_dismiss);
        gridView = findViewById(R.id.grid_recommendations);
    }

    /**
     * Both runnables are posted to the grid, so they run after it has been laid out. The first
     * sweeps to the last cell, and 1200 ms later the grid scrolls back to the first. The list must
     * be non-empty, which populateGrid ensures before calling this.
     */
    public void scrollToEdges() {
        if(gridView != null){
            // scroll to end first
            gridView.post(new Runnable() {
                @Override
                public void run() {
                    gridView.smoothScrollToPosition(items.size() - 1);
                }
            });
            // then scroll back to the start after a delay
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridView.smoothScrollToPosition(0);
                }
            },1200);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The exit button closes the dialog and also finishes the host Activity, so mContext must
        // be an Activity.
        if (id == exitButton.getId()) {
            dismiss();
            ((Activity)mContext).finish();
        }
        if (id == rateButton.getId()) {
            // The rate URL comes from a string resource and is opened with ACTION_VIEW before the
            // dialog is dismissed.
            Uri uri = Uri.parse(mContext.getString(R.string.rate_app_url));
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            mContext.startActivity(goToMarket);
            dismiss();
        }
        if (id == dismissButton.getId()) {
            dismiss();
        }
    }

    /**
     * Reads the outer items list directly, so cell positions follow the order populateGrid left it
     * in.
     */
    public class RecommendationAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no code here may rely on item ids to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views are reused from scrolled-off cells, so every view inside one must be set again
            // below, including a cleared corner badge.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_recommendation, null);
            }

            final TextView adName;
            final ImageView cornerImage, adImage;

            adImage = convertView.findViewById(R.id.img_ad);
            cornerImage = convertView.findViewById(R.id.img_corner);
            adName = convertView.findViewById(R.id.txt_ad_name);

            final AdData currentAd = items.get(position);

            try{
                Glide.with(mContext)
                        .load(currentAd.getIconUrl())
                        .listener(new GlideImageTarget(adImage))
                        .into(adImage);
            }catch ( IllegalArgumentException e){
                e.printStackTrace();
                // Both URLs are sent to Crashlytics as a log line and a custom key, then the
                // exception is recorded and reports are sent right away.
                FirebaseCrashlytics.getInstance().log("mContext = " + mContext + "| urlIcon = " + currentAd.getIconUrl() + "| urlImageHorizontal = " + currentAd.getImageUrl());
                FirebaseCrashlytics.getInstance().setCustomKey("str_key", "mContext = " + mContext + "| urlIcon = " + currentAd.getIconUrl() + "| urlImageHorizontal = " + currentAd.getImageUrl());
                FirebaseCrashlytics.getInstance().recordException(e);
                FirebaseCrashlytics.getInstance().sendUnsentReports();
            }

            // After sorting, positions 0, 1 and 2 show the first, second and third rank badges.
            // Any other position clears the image so a recycled row keeps no badge.
            switch (position){
                case 0:
                    cornerImage.setImageResource(R.drawable.ic_rank_first);
                    break;
                case 1:
                    cornerImage.setImageResource(R.drawable.ic_rank_second);
                    break;
                case 2:
                    cornerImage.setImageResource(R.drawable.ic_rank_third);
                    break;
                default:
                    cornerImage.setImageBitmap(null);
                    break;
            }
            adName.setText(currentAd.getTitle());
            // A new listener is set on each bind and captures this position's ad, so a recycled
            // view opens the listing for its current item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdsUtils.openStoreListing((Activity) mContext, currentAd.getActionUrl());
                }
            });
            return convertView;

        }
    }
}
