/*
 * Builds a HeartBeatController through a Firebase component runtime wired with the Robolectric
 * application, a fresh FirebaseApp, a fixed user-agent string and a direct executor, then reads
 * back its header. The header is turned back into JSON by URL-safe Base64 decoding, gunzipping and
 * parsing, giving a version and a heartbeats array of agent and dates entries. The tests expect
 * flushing to store at most one entry per UTC day and reading the header to drain the store. They
 * also expect nothing to be stored without a registered provider, and an empty header while the
 * user is locked.
 */
package app.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserManager;
import android.util.Base64;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.Qualified;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Serves both as the runtime's executor and as the Background executor, so work handed to
     * either runs inline on the test thread before getResult is read.
     */
    private final Executor direct = Runnable::run;
    /**
     * Gives each FirebaseApp a distinct name (test0, test1, ...) across every controller built in
     * this class, since initializeApp rejects a name already in use.
     */
    private static int apps;

    private HeartBeatController controller(boolean withProvider) {
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("project").build(), "test" + apps++);
        UserAgentPublisher userAgent = () -> "app/1.0";
        ComponentRuntime.Builder runtime = ComponentRuntime.builder(direct)
                .addComponent(Component.of(context, Context.class))
                .addComponent(Component.of(app, FirebaseApp.class))
                .addComponent(Component.of(userAgent, UserAgentPublisher.class))
                .addComponent(Component.of(direct, Qualified.qualified(Background.class, Executor.class)))
                .addComponent(HeartBeatController.createComponent());
        // Without this set entry no HeartBeatProvider is registered, which the second test relies
        // on to find nothing stored.
        if (withProvider) {
            runtime.addComponent(Component.intoSet(new HeartBeatProvider() { }, HeartBeatProvider.class));
        }
        return runtime.build().get(HeartBeatController.class);
    }

    private static JSONObject decode(String header) throws Exception {
        // These flags must match how the header was encoded: URL-safe alphabet, no line wrapping
        // and no '=' padding; the bytes are gzip data.
        byte[] gzip = Base64.decode(header, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            in.transferTo(out);
        }
        return new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
    }

    @Test
    public void flushStoresOneHeartBeatADayAndTheHeaderDrainsThem() throws Exception {
        HeartBeatController controller = controller(true);
        controller.flushHeartBeats();
        // A second flush on the same day adds nothing, so exactly one heartbeat with one date is
        // expected.
        controller.flushHeartBeats();

        JSONObject payload = decode(controller.getHeartBeatsHeader().getResult());
        assertEquals("2", payload.getString("version"));
        JSONArray heartbeats = payload.getJSONArray("heartbeats");
        assertEquals(1, heartbeats.length());
        assertEquals("app/1.0", heartbeats.getJSONObject(0).getString("agent"));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals("[\"" + day.format(new Date()) + "\"]", heartbeats.getJSONObject(0).getJSONArray("dates").toString());

        // A second read finds the store drained but still returns a well-formed payload with an
        // empty heartbeats array.
        assertEquals(0, decode(controller.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());
    }

    @Test
    public void nothingIsStoredWithoutAProviderAndNothingIsSentWhileLocked() throws Exception {
        HeartBeatController controller = controller(false);
        controller.flushHeartBeats();
        assertEquals(0, decode(controller.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());

        HeartBeatController withProvider = controller(true);
        // While locked, the flush stores nothing and the header comes back as an empty string
        // instead of encoded JSON; after unlocking, the store is still empty.
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
        withProvider.flushHeartBeats();
        assertEquals("", withProvider.getHeartBeatsHeader().getResult());
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(true);
        assertEquals(0, decode(withProvider.getHeartBeatsHeader().getResult()).getJSONArray("heartbeats").length());
    }
}
