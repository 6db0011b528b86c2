package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.ads.AdsUtils;

import houseads.HouseAdsServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The house-ads server stand-in on a free loopback port, and helpers to wait for the main thread. */
public final class HouseAds {
    private HouseAds() {
    }

    public static HouseAdsServer start() throws Exception {
        deviceStorage();
        return new HouseAdsServer(0, new File("stubs/houseads")).start();
    }

    /** As on a device, the public Pictures folder lies in external storage (FileProvider's external-path). */
    private static void deviceStorage() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    /** The server at the address the app's setting names, serving a copy whose config may be edited. */
    public static HouseAdsServer startForApp(Context context, String configEdit) throws Exception {
        File folder = Files.createTempDirectory("houseads").toFile();
        for (File file : new File("stubs/houseads").listFiles()) {
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
        }
        File config = new File(folder, "config.json");
        String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        Files.write(config.toPath(), (configEdit == null ? json : configEdit).getBytes(StandardCharsets.UTF_8));
        // Each test is a new start of the app, with new folders and maybe another screen: the
        // process-wide caches of FileProvider roots and of the screen size start empty.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        AdsUtils.shortSidePixels = 0;
        AdsUtils.longSidePixels = 0;
        deviceStorage();
        int port = Uri.parse(context.getString(com.bramerel.effect.collection.R.string.house_ads_server)).getPort();
        return new HouseAdsServer(port, folder).start();
    }

    /** Caches the server's app list as the app does after fetching it. */
    public static void cacheApps(Context context, HouseAdsServer server) throws Exception {
        try (InputStream in = new URL(server.address() + "/apps").openStream()) {
            AdsUtils.saveOfflineResponse(context, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public static void offline(Context context) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper, its clock going on, until the condition holds, for at most ten seconds. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
