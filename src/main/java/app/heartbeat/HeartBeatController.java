/*
 * Records heartbeats, each a timestamp with the current user agent, and later drains them into a
 * compressed header string. The class is registered as a Firebase component; its factory pulls the
 * context, the app name, the set of heartbeat providers, a user-agent publisher provider and the
 * background executor. flushHeartBeats stores one heartbeat and getHeartBeatsHeader reads and
 * clears all of them; both run on the executor and lock on the controller, so a drain and a store
 * never interleave. Both return finished tasks at once while the user is locked.
 */
package app.heartbeat;

import android.content.Context;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.core.os.UserManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.firebase.FirebaseApp;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.inject.Provider;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPOutputStream;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Qualified;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeartBeatController implements HeartBeatsHeaderProvider, Flushable {
    /**
     * With the private constructor, each get() builds a new HeartBeatStorage for the app name, so
     * stored state lives in what HeartBeatStorage persists rather than in this object.
     */
    private final Provider<HeartBeatStorage> storage;
    private final Set<HeartBeatProvider> heartBeatProviders;
    private final Executor executor;
    private final Provider<UserAgentPublisher> userAgentProvider;
    private final Context context;

    private HeartBeatController(
            Context context,
            String sdkName,
            Set<HeartBeatProvider> heartBeatProviders,
            Provider<UserAgentPublisher> userAgentProvider,
            Executor executor) {
        this(
                () -> createStorage(context, sdkName),
                heartBeatProviders,
                executor,
                userAgentProvider,
                context);
    }

    public static Component<HeartBeatController> createComponent() {
        Qualified<Executor> backgroundExecutor =
                Qualified.qualified(Background.class, Executor.class);
        // Registering under all three types lets the container inject the same component wherever
        // any of them is requested.
        return Component.builder(
                        HeartBeatController.class,
                        HeartBeatsHeaderProvider.class,
                        Flushable.class)
                .add(Dependency.required(Context.class))
                .add(Dependency.required(FirebaseApp.class))
                .add(Dependency.setOf(HeartBeatProvider.class))
                .add(Dependency.requiredProvider(UserAgentPublisher.class))
                .add(Dependency.required(backgroundExecutor))
                .factory(c -> createInstance(backgroundExecutor, c))
                .build();
    }

    private static HeartBeatController createInstance(
            Qualified<Executor> backgroundExecutor, ComponentContainer container) {
        Context context = container.get(Context.class);
        // The FirebaseApp name is what createStorage passes to HeartBeatStorage.
        String name = container.get(FirebaseApp.class).getName();
        Set<HeartBeatProvider> heartBeatProviders = container.setOf(HeartBeatProvider.class);
        Provider<UserAgentPublisher> userAgentProvider = container.getProvider(UserAgentPublisher.class);
        Executor executor = container.get(backgroundExecutor);
        return new HeartBeatController(
                context, name, heartBeatProviders, userAgentProvider, executor);
    }

    private String getHeartbeatsPayload() throws Exception {
        // Locks on the controller, the same lock doFlush takes, so no heartbeat is stored between
        // the read and the clear.
        synchronized (this) {
            HeartBeatStorage currentStorage = storage.get();
            List<HeartBeat> storedHeartBeats = currentStorage.getHeartBeats();
            // Storage is cleared right after reading, so each stored heartbeat goes into at most
            // one payload.
            currentStorage.clearHeartBeats();

            JSONArray heartBeatsAsJson = new JSONArray();
            for (int i = 0; i < storedHeartBeats.size(); i++) {
                HeartBeat heartBeat = storedHeartBeats.get(i);
                JSONObject heartBeatAsJson = new JSONObject();
                heartBeatAsJson.put("agent", heartBeat.getUserAgent());
                heartBeatAsJson.put("dates", new JSONArray(heartBeat.getDates()));
                heartBeatsAsJson.put(heartBeatAsJson);
            }

            JSONObject data = new JSONObject();
            data.put("heartbeats", heartBeatsAsJson);
            data.put("version", "2");

            // Pipeline: JSON text as UTF-8 bytes, then gzip, then URL-safe base64 with no line
            // wraps or padding, into an in-memory buffer. Closing the try block closes gzip first,
            // which writes its trailer and the final base64 group, so the buffer is complete only
            // after the block.
            ByteArrayOutputStream gzipByteStream = new ByteArrayOutputStream();
            try (Base64OutputStream base64OutputStream =
                         new Base64OutputStream(gzipByteStream,
                                 Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                gzipOutputStream.write(data.toString().getBytes("UTF-8"));
            }

            // Base64 output is plain ASCII, so decoding the buffer as UTF-8 yields the header
            // string unchanged.
            return gzipByteStream.toString("UTF-8");
        }
    }

    private static HeartBeatStorage createStorage(Context context, String name) {
        return new HeartBeatStorage(context, name);
    }

    private Void doFlush() throws Exception {
        synchronized (this) {
            HeartBeatStorage currentStorage = storage.get();
            long now = System.currentTimeMillis();
            // The user agent is fetched from the publisher at flush time, so each heartbeat
            // records the agent current when it was stored.
            currentStorage.storeHeartBeat(now, userAgentProvider.get().getUserAgent());
            return null;
        }
    }

    /**
     * Builds the compressed heartbeats payload on the executor; empty while the user is locked.
     */
    @Override
    public Task<String> getHeartBeatsHeader() {

        // Returns an empty string without touching storage, so nothing is cleared while the user
        // is locked.
        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult("");
        }
        return Tasks.call(executor, this::getHeartbeatsPayload);
    }

    /** Stores a heartbeat for the current time and user agent. */
    public Task<Void> flushHeartBeats() {
        // With no heartbeat providers registered, nothing is stored and the task completes with
        // null.
        if (heartBeatProviders.size() <= 0) {
            return Tasks.forResult(null);
        }

        if (!UserManagerCompat.isUserUnlocked(context)) {
            return Tasks.forResult(null);
        }
        return Tasks.call(executor, this::doFlush);
    }

    /**
     * Takes the storage provider directly instead of building it from an app name.
     */
    HeartBeatController(
            Provider<HeartBeatStorage> storage,
            Set<HeartBeatProvider> heartBeatProviders,
            Executor executor,
            Provider<UserAgentPublisher> userAgentProvider,
            Context context) {
        this.storage = storage;
        this.heartBeatProviders = heartBeatProviders;
        this.executor = executor;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }
}
