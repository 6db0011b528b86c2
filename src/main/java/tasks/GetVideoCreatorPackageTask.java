package tasks;

import android.content.Context;

import com.bramerel.effect.collection.R;

/** Fetches the video-creator package JSON from the house-ads server (null when that fails). */
public class GetVideoCreatorPackageTask extends LoaderTask<Context, String> {
    private final String address;

    public GetVideoCreatorPackageTask(Context context) {
        address = context.getString(R.string.house_ads_server) + "video-creator";
    }

    @Override
    protected String doInBackground(Context... contexts) {
        return download(address);
    }
}
