/*
 * A Robolectric test of the analytics connector, driven by a fake event bus. Bus implements the
 * Firebase Subscriber: it wraps each handler so that events run on the executor given at
 * subscription, and publish sends a data-collection change to every handler, whatever type it
 * subscribed for. The test initializes a FirebaseApp, takes the connector, toggles collection
 * through the bus, and then checks which events reach the measurement SDK and which origins accept
 * a listener.
 */
package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.MeasurementRuntime;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsConnectorImplTest {

    /** Delivers published events to the handlers subscribed for their type. */
    private static final class Bus implements Subscriber {
        final List<EventHandler<Object>> handlers = new ArrayList<>();

        @SuppressWarnings("unchecked")
        @Override
        public <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler) {
            // Every handler goes into one list whatever its type; the cast is unchecked because
            // the list holds them as handlers of Object.
            handlers.add(event -> executor.execute(() -> ((EventHandler<Object>) handler).handle(event)));
        }

        @Override
        public <T> void subscribe(Class<T> type, EventHandler<? super T> handler) {
            // Without an executor, the handler runs synchronously on the publishing thread.
            subscribe(type, Runnable::run, handler);
        }

        @Override
        public <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler) {
        }

        void publish(boolean enabled) {
            Event<DataCollectionDefaultChange> event =
                    new Event<>(DataCollectionDefaultChange.class, new DataCollectionDefaultChange(enabled));
            for (EventHandler<Object> handler : handlers) {
                // The raw Event cast lets one typed event pass through handlers that are stored as
                // handlers of Object.
                handler.handle((Event) event);
            }
        }
    }

    @Test
    public void oneConnectorFollowsDataCollectionAndLogsOnlyValidEvents() {
        Context context = RuntimeEnvironment.getApplication();
        FirebaseApp app = FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("project").build());
        Bus bus = new Bus();
        AnalyticsConnector connector = AnalyticsConnectorImpl.getInstance(app, context, bus);
        // getInstance returns the first connector even when given a different bus, so the later
        // bus is never subscribed to.
        assertSame(connector, AnalyticsConnectorImpl.getInstance(app, context, new Bus()));
        AppMeasurementSdk measurement = MeasurementRuntime.getInstance(context, null, null, null, null).getSdk();

        // With collection off, measurement is disabled and the event logged meanwhile is dropped;
        // turning collection back on enables measurement again.
        bus.publish(false);
        assertFalse(measurement.isEnabled());
        connector.logEvent("fiam", "dropped", null);
        bus.publish(true);
        assertTrue(measurement.isEnabled());

        // Only the first of these four reaches the SDK. An empty origin, an event name with the
        // firebase_ prefix and a parameter key starting with a digit are each rejected, so the
        // recorded list is just fiam/shown.
        connector.logEvent("fiam", "shown", null);
        connector.logEvent("", "bad_origin", null);
        connector.logEvent("fiam", "firebase_reserved", null);
        Bundle badParam = new Bundle();
        badParam.putString("9key", "v");
        connector.logEvent("clx", "bad_param", badParam);
        assertEquals(Arrays.asList("fiam/shown"), measurement.getEvents());

        AnalyticsConnector.AnalyticsConnectorListener listener = (id, extras) -> { };
        // Registration succeeds once per known origin: a second listener for fiam gets null, clx
        // gets its own handle, and an unknown origin gets none.
        assertNotNull(connector.registerListener("fiam", listener));
        assertNull(connector.registerListener("fiam", listener));
        assertNotNull(connector.registerListener("clx", listener));
        assertNull(connector.registerListener("other", listener));
    }
}
