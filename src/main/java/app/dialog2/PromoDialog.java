/*
 * Shows a promotional dialog whose link and icon come from a JSON string returned by
 * AdHelper.getPromoAd, read under keys stored in string resources. The icon is loaded into the
 * dialog with Glide. Tapping the open button dismisses the dialog and opens the link as a store
 * listing. The constructor must call bindViews before loadAd, because loadAd registers listeners
 * on the buttons that bindViews looks up.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.R;
import app.ads.AdsUtils;
import app.helper.AdHelper;
import app.image.GlideImageTarget;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private Button openButton;
    private Button closeButton;
    private String link;

    public PromoDialog(Context context) {
        super(context);
        this.context = context;
        bindViews(context);
        loadAd(context);
    }

    private void openLink() {
        // The context is cast to Activity here, so this dialog must be built with an Activity
        // context or the cast throws.
        AdsUtils.openStoreListing((Activity) context, link);
    }

    private void loadAd(Context context) {
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        try {
            String adSet = AdHelper.getPromoAd(this.context);
            JSONObject adJSON = new JSONObject(adSet);
            // A missing key throws JSONException, which skips the icon load and leaves link null
            // or unchanged.
            link = adJSON.getString(this.context.getString(R.string.promo_link_key));
            String icon = adJSON.getString(this.context.getString(R.string.promo_icon_key));
            ImageView iconView = findViewById(R.id.img_promo_icon);
            Glide.with(context)
                    .load(icon)
                    .listener(new GlideImageTarget(iconView))
                    .into(iconView);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindViews(Context context) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_promo);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_promo_dialog);
        openButton = findViewById(R.id.btn_open);
        closeButton = findViewById(R.id.btn_close);
    }

    @Override
    public void onClick(View view) {
        // Both buttons dismiss first; only the open button then launches the link.
        dismiss();
        if (view.getId() == openButton.getId()) {
            openLink();
        }

        if (view.getId() == closeButton.getId()) {
        }
    }
}
