package tasks;

import android.content.Context;

import com.bramerel.effect.collection.R;

import app.ads.AdsUtils;

import java.util.Vector;

import model.AdData;

import org.json.JSONObject;

/**
 * Fetches the recommended apps of one kind from the house-ads server, caches the answer and
 * refills the shared list with the eligible ones. A failed fetch leaves list and cache alone.
 */
public class AppsAdsTask extends LoaderTask<Context, String> {
    private final Context context;
    private final Vector<AdData> apps;
    private final String address;

    public AppsAdsTask(Context context, Vector<AdData> apps, String type) {
        this.context = context;
        this.apps = apps;
        address = context.getString(R.string.house_ads_server) + "apps?type=" + type;
    }

    @Override
    protected String doInBackground(Context... contexts) {
        String response = download(address);
        if (response != null) {
            AdsUtils.saveOfflineResponse(context, response);
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                apps.clear();
                AdsUtils.filterAds(context, json, apps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPostExecute(response);
    }
}
