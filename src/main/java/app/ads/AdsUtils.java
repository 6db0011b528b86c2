/*
 * Static helpers for a cross-promotion ad feature, plus small device and app utilities. A cached
 * server response moves through saveOfflineResponse, loadOfflineResponse and filterAds, and then
 * pickRandomAd or loadBanner chooses one surviving AdData at random; a chosen ad opens through
 * openStoreListing. showRateDialog links a two-button dialog to either the store page or a
 * prefilled feedback email. Screen dimensions are cached in the shared static fields
 * shortSidePixels and longSidePixels, which loadScreenSize fills on first use.
 */
package app.ads;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ads.StringResources;

import app.dialog.MessageDialog;

import model.AdData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AdsUtils {

    public static String logTag = "CONCRETE_ADS";
    /**
     * Both fields stay 0 until loadScreenSize runs, and the getters treat 0 as "not loaded yet".
     */
    public static int shortSidePixels;
    public static int longSidePixels;

    /**
     * Only the first Context is used, and a call with no Context skips the check and reports true.
     * A null active network info counts as offline.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context... context) {
        if (context.length == 0) return true;
        ConnectivityManager cm = (ConnectivityManager) context[0].getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            Logger.debug(context[0].getClass(), "Network NOT available");
            return false;
        } else {
            Logger.debug(context[0].getClass(), "Network available");
            return true;
        }
    }

    /**
     * Returns the digest as 32 lowercase hex characters, or an empty string if the MD5 algorithm
     * is unavailable. getBytes uses the platform default charset.
     */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuffer hexString = new StringBuffer();
            // Masking with 0xFF turns a negative byte into 0..255 before formatting, so byte -1
            // prints as ff; %02x pads small values, so 10 prints as 0a.
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads this app's versionCode from PackageManager; -1 means the lookup failed.
     */
    public static int getCurrentCodeVersion(Context context) {
        int versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            Logger.errorTag(AdsUtils.class.getSimpleName(), "getCurrentCodeVersion = " + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * Loads the sizes once and then serves the cached value. Because loadScreenSize orders the two
     * sides, the result is the same in portrait and landscape.
     */
    public static int getScreenShortSide(Activity activity) {
        if (shortSidePixels == 0)
            loadScreenSize(activity.getWindowManager());
        return shortSidePixels;
    }

    public static int getScreenLongSide(Activity activity) {
        if (longSidePixels == 0)
            loadScreenSize(activity.getWindowManager());
        return longSidePixels;
    }

    public static void loadScreenSize(WindowManager windowManager) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // getMetrics reports the display size available to the app, which can be smaller than the
        // raw panel size.
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);
        int w = displaymetrics.widthPixels;
        int h = displaymetrics.heightPixels;
        shortSidePixels = w;
        longSidePixels = h;
        // Swaps the values so shortSidePixels always holds the smaller side: a landscape reading
        // of 1920x1080 stores 1080 and 1920, the same as portrait.
        if (shortSidePixels > longSidePixels) {
            shortSidePixels = h;
            longSidePixels = w;
        }
    }

    /**
     * Stores the raw server response text under the RESPONDE key and replaces any earlier copy;
     * commit() writes synchronously.
     */
    public static void saveOfflineResponse(Context context, String responde) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("RESPONDE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("RESPONDE", responde);
        editor.commit();
    }

    public static JSONObject loadOfflineResponse(Context context) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("RESPONDE", Context.MODE_PRIVATE);
            String jsonStr = sharedPreferences.getString("RESPONDE", null);
            // null means no response has ever been saved; invalid JSON is caught below and also
            // yields null.
            if (jsonStr == null)
                return null;
            else {
                Logger.debug(AdsUtils.class, "setAdsRespondeOffline : " + jsonStr);
                return new JSONObject(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void scanMediaFile(Context context, String path) {
        // Passing null MIME types lets the scanner infer the type from the file extension. The
        // scan runs asynchronously, and the listener only logs the result.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i("ExternalStorage", "Scanned " + path + ":");
                Log.i("ExternalStorage", "-> uri=" + uri);
            }
        });
    }

    /**
     * Reads a colon-separated list stored under package in LISTAPP: "a.b:c.d" gives {"a.b",
     * "c.d"}, and a missing value gives an empty array, never null.
     */
    public static String[] getListedPackages(Context context) {
        String[] listed_apps = new String[]{};
        SharedPreferences sharedPreferences = context.getSharedPreferences("LISTAPP", Context.MODE_PRIVATE);
        String packages = sharedPreferences.getString("package", null);
        if (packages != null)
            listed_apps = packages.split(":");
        return listed_apps;
    }

    public static Uri buildDrawableUri(Context context, int resId){
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName())
                .path(String.valueOf(resId))
                .build();
    }

    /**
     * Picks uniformly among the ads that pass filterAds; returns null when no response is cached
     * or nothing passes the filter.
     */
    public static AdData pickRandomAd(Context context) {
        JSONObject jobj = loadOfflineResponse(context);
        Vector<AdData> tempAdsList = new Vector<>();
        filterAds(context, jobj, tempAdsList);
        if (tempAdsList.size() > 0) {
            int rnd = new Random().nextInt(tempAdsList.size());
            return tempAdsList.get(rnd);
        }
        return null;
    }

    /**
     * Appends to storeList every advertisement in respondeObject that passes the filters, then
     * replaces the response's advertisement array with only those entries, so the passed
     * JSONObject is changed in place. Nothing happens unless the status field equals 1, and all
     * JSON key names come from string resources.
     */
    public static void filterAds(Context context, JSONObject respondeObject, Vector<AdData> storeList) {
        if (respondeObject == null)
            return;
        try {
            int status = respondeObject.getInt(context.getString(StringResources.K));
            if (status == 1) {
                String[] listed_apps = getListedPackages(context);
                JSONArray advertisements = respondeObject.getJSONArray(context.getString(StringResources.s));
                JSONArray new_advertisements = new JSONArray();
                for (int i = 0; i < advertisements.length(); i++) {
                    JSONObject adsObj = advertisements.getJSONObject(i);

                    // Each getInt or getString throws JSONException when its key is missing. The
                    // catch below then ends the whole loop, which leaves earlier ads in storeList
                    // but skips the array rewrite.
                    int id = adsObj.getInt(context.getString(StringResources.h));
                    String title = adsObj.getString(context.getString(StringResources.k));
                    String shortDescription = adsObj.getString(context.getString(StringResources.l));
                    String thumbImage = adsObj.getString(context.getString(StringResources.f));
                    String desImage = adsObj.getString(context.getString(StringResources.g));
                    String icon = adsObj.getString(context.getString(StringResources.j));
                    String banner = adsObj.getString(context.getString(StringResources.i));
                    String package_name = adsObj.getString(context.getString(StringResources.n));
                    String price = adsObj.getString(context.getString(StringResources.m));
                    AdData adData = new AdData();
                    adData.setId(id);
                    adData.setTitle(title);
                    adData.setDescription(shortDescription);
                    adData.setThumbUrl(thumbImage);
                    adData.setImageUrl(desImage);
                    adData.setIconUrl(icon);
                    adData.setBannerUrl(banner);
                    adData.setPackageName(package_name);
                    // The price arrives as text and must parse as an integer; "1.99" or "" throws
                    // NumberFormatException, which is handled like a missing key.
                    adData.setPrice(Integer.valueOf(price));
                    if (!adData.getActionUrl().startsWith("http://") && !adData.getPackageName().equalsIgnoreCase(context.getPackageName())) {
                        boolean isInstalled = false;
                        // An ad is dropped when its action URL exactly matches one of the names
                        // returned by getListedPackages.
                        for (int j = 0; j < listed_apps.length; j++) {
                            if (adData.getActionUrl().equals(listed_apps[j])) {
                                isInstalled = true;
                                break;
                            }
                        }
                        if (!isInstalled) {
                            storeList.add(adData);
                            new_advertisements.put(adsObj);
                        }
                    }
                }
                // Overwrites the original array so later readers of this JSONObject see only the
                // kept ads; the change is not written back to preferences.
                respondeObject.put(context.getString(StringResources.s), new_advertisements);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts with xdpi, the physical horizontal density, rather than the logical density: with
     * xdpi 320 and dp 10 the result is round(10 * 320 / 160) = 20 px.
     */
    public static int dpToPx(Activity activity, int dp) {
        float xdpi = activity.getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * The positive button opens this app's store page and the negative button sends a feedback
     * email. The positive path casts context to Activity, so it needs an Activity.
     */
    public static void showRateDialog(Context context) {
        final MessageDialog dialog = new MessageDialog(context, MessageDialog.DialogStyle.BLUE, MessageDialog.ButtonPosition.POSITIVE);
        dialog
                .setMessage(context.getString(StringResources.N))
                .setTitle(context.getString(StringResources.C))
                .setPositiveListener(() -> onRateConfirmed(context, dialog))
                .setNegativeListener(() -> onFeedbackRequested(context, dialog))
                .show();
    }

    private static void onFeedbackRequested(Context context, MessageDialog dialog) {
        String body = context.getString(StringResources.D);
        sendFeedbackEmail(context, body);
        dialog.dismiss();
    }

    /**
     * Appends the app's versionName (or "0" if it cannot be read) and the OS release to body, then
     * opens an email composer addressed to the recipient from a string resource.
     */
    public static void sendFeedbackEmail(Context context, String body) {
        String version = "0";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        body += "\n\n\n\n\n Version: " + version + " - OS: " + Build.VERSION.RELEASE;
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: data URI with ACTION_SENDTO limits the handlers to apps that accept
        // email.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ context.getString(StringResources.M) });
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + context.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // Up to API level R, the intent is first checked with resolveActivity and a toast is
            // shown when nothing can handle it. On later levels it is started directly, and the
            // no-client case reaches the ActivityNotFoundException catch.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                if (intent.resolveActivity(context.getPackageManager()) != null)
                    context.startActivity(intent);
                else
                    Toast.makeText(context, "Error! Cannot create email form!", Toast.LENGTH_SHORT).show();
            } else {
                context.startActivity(intent);
            }
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    private static void onRateConfirmed(Context context, MessageDialog dialog) {
        // Casts to Activity, so a non-Activity context throws ClassCastException here.
        openStoreListing((Activity) context, context.getPackageName());
        dialog.dismiss();
    }

    /**
     * Tries the store URI built from a resource prefix plus appId. If no app handles it, opens the
     * Google Play web page for the same id instead and reports the failure to Crashlytics; a
     * failure of that second launch is not caught here.
     */
    public static void openStoreListing(Activity a, String appId) {
        Uri marketUri = null;
        try {
            marketUri = Uri.parse(a.getString(StringResources.B) + appId);
            a.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
        } catch (android.content.ActivityNotFoundException anfe) {
            a.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            anfe.printStackTrace();
            // Logs the URI that was tried, records the exception, and requests upload of pending
            // reports.
            FirebaseCrashlytics.getInstance().log("marketUriGooglePlay = " + marketUri);
            FirebaseCrashlytics.getInstance().recordException(anfe);
            FirebaseCrashlytics.getInstance().sendUnsentReports();
        }
    }

    /**
     * Shows one random filtered ad in banner, or hides banner when there is none; textView becomes
     * visible only once the icon has loaded. A click opens the ad in the store and then calls
     * loadBanner again, so each click swaps in a fresh random pick. The click path needs an
     * Activity context.
     */
    public static void loadBanner(final Context context, final ImageView banner, final TextView textView) {
        JSONObject jobj = loadOfflineResponse(context);
        Vector<AdData> storeList = new Vector<>();
        filterAds(context, jobj, storeList);
        final AdData adsData;
        if (storeList.size() > 0) {
            // banner is made visible before the image arrives, so until Glide finishes it shows
            // whatever it held before.
            banner.setVisibility(View.VISIBLE);
            int rnd = new Random().nextInt(storeList.size());
            adsData = storeList.get(rnd);
        } else {
            banner.setVisibility(View.GONE);
            adsData = null;
        }
        if (adsData != null) {

            // The click opens the action URL, not the package name field.
            String packageName = adsData.getActionUrl();

            Glide.with(context)
                    .load(adsData.getIconUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Pulses the banner's alpha between 0.3 and 1.0, 1.5 seconds each way,
                            // without end, reversing on each repeat.
                            Animation animation = new AlphaAnimation(0.3f, 1.0f);
                            animation.setDuration(1500);
                            animation.setInterpolator(new DecelerateInterpolator());
                            animation.setRepeatCount(Animation.INFINITE);
                            animation.setRepeatMode(Animation.REVERSE);
                            banner.startAnimation(animation);
                            textView.setVisibility(View.VISIBLE);
                            // Returning false lets Glide still place the drawable into the banner.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide; textView stays
                            // hidden and no animation starts.
                            return false;
                        }
                    }).into(banner);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openStoreListing((Activity) context, packageName);
                    // Reloads from the cached response, which may pick the same ad again.
                    loadBanner(context, banner, textView);
                }
            });
        }
    }

}
