/*
 * Downloads the ads config JSON on a background thread, parses it into an AdConfig and hands the
 * result to the listener on completion. Any exception, from the download, malformed JSON, a
 * missing key or a value of the wrong type, ends in null. So the listener must handle null.
 */
package tasks;

import android.content.Context;

import com.bramerel.effect.collection.R;

import model.AdConfig;

import org.json.JSONObject;

/** Fetches the ads config from the house-ads server; the listener gets null when that fails. */
public class AdsConfigTask extends LoaderTask<Void, AdConfig> {
    private final String address;
    private ConfigLoadedListener configLoadedListener;

    public AdsConfigTask(Context context) {
        // "config" is appended as is, with no separator added, so the server string supplies any
        // trailing slash.
        address = context.getString(R.string.house_ads_server) + "config";
    }

    public void setConfigLoadedListener(ConfigLoadedListener listener) {
        configLoadedListener = listener;
    }

    @Override
    protected AdConfig doInBackground(Void... params) {
        try {
            // The whole parse sits in one try, so one bad field discards the entire config.
            JSONObject json = new JSONObject(download(address));
            return new AdConfig(json.getInt("version_code"), json.getBoolean("is_ads_available"),
                    json.getBoolean("is_special_ads_campaign"), json.getString("campaign_name"),
                    json.getInt("appear_times"), (float) json.getDouble("appear_ratio"),
                    json.getInt("time_between_display_fullads_in_second"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdConfig config) {
        // Super runs first, so any completion work in LoaderTask happens before the listener is
        // called.
        super.onPostExecute(config);
        // The listener must be set before the task finishes; a listener set later never hears the
        // result.
        if (configLoadedListener != null) {
            configLoadedListener.onConfigLoaded(config);
        }
    }

    public interface ConfigLoadedListener {
        void onConfigLoaded(AdConfig config);
    }
}
