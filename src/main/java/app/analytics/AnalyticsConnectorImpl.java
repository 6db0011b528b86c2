/*
 * Sends event logging and listener registration to one process-wide AppMeasurementSdk. getInstance
 * builds the instance once under a class lock and, for the default FirebaseApp, keeps the
 * measurement enabled state in step with data-collection-default change events. logEvent forwards
 * an event only after AnalyticsChecks accepts its origin, name and parameters. registerListener
 * keeps at most one listener per origin in the shared listeners map.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.MeasurementRuntime;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.internal.AnalyticsChecks;
import com.google.firebase.analytics.connector.internal.ClxListener;
import com.google.firebase.analytics.connector.internal.OriginListener;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A wrapper around Firebase Analytics for publishing events. */
public class AnalyticsConnectorImpl implements AnalyticsConnector {

  private static volatile AnalyticsConnector instance;

  private final AppMeasurementSdk measurement;

  /**
   * Keyed by origin; a ConcurrentHashMap lets registrations and lookups run concurrently without
   * extra locking.
   */
  final Map<String, Object> listeners;

  private AnalyticsConnectorImpl(AppMeasurementSdk measurement) {
    Preconditions.checkNotNull(measurement);
    this.measurement = measurement;
    this.listeners = new ConcurrentHashMap<>();
  }

  /** Ensures that this is a process-wide singleton. */
  public static AnalyticsConnector getInstance(
      FirebaseApp analyticsConfig,
      Context context,
      Subscriber subscriber) {
    Preconditions.checkNotNull(analyticsConfig);
    Preconditions.checkNotNull(context);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(context.getApplicationContext());

    // Double-checked locking: the volatile field makes the fully built instance visible to threads
    // that skip the lock.
    if (instance == null) {
      synchronized (AnalyticsConnectorImpl.class) {
        if (instance == null) {
          // The bundle holds at most the single dataCollectionDefaultEnabled flag, and stays empty
          // for a non-default app.
          Bundle bundle = new Bundle(1);

          if (analyticsConfig.isDefaultApp()) {
            // The executor lambda runs each delivery on the publishing thread.
            subscriber.subscribe(
                DataCollectionDefaultChange.class,
                executor -> executor.run(),
                event -> {
                  final boolean isMeasurementEnabled = ((DataCollectionDefaultChange) event.getPayload()).enabled;
                  // Takes the class lock to read the instance assigned inside getInstance;
                  // checkNotNull fails if an event arrives before that assignment.
                  synchronized (AnalyticsConnectorImpl.class) {
                    ((AnalyticsConnectorImpl) Preconditions.checkNotNull(instance)).measurement.setMeasurementEnabled(isMeasurementEnabled);
                  }
                });
            bundle.putBoolean(
                "dataCollectionDefaultEnabled", analyticsConfig.isDataCollectionDefaultEnabled());
          }

          // Ensures that we initialize only once.
          instance = new AnalyticsConnectorImpl(MeasurementRuntime.getInstance(context, null, null, null, bundle).getSdk());
        }
      }
    }

    return instance;
  }

  /**
   * An empty origin never counts as registered.
   */
  private boolean hasListener(String origin) {
    return !origin.isEmpty()
        && listeners.containsKey(origin)
        && listeners.get(origin) != null;
  }

  @Override
  public void logEvent(
      String origin,
      String name,
      Bundle params) {
    // A missing params bundle becomes an empty one so the checks below can inspect it.
    if (params == null) {
      params = new Bundle();
    }

    // Each failed check drops the event silently, with no error reported to the caller.
    if (!AnalyticsChecks.isOriginAllowed(origin)) {
      return;
    }

    if (!AnalyticsChecks.isEventNameAllowed(name, params)) {
      return;
    }

    if (!AnalyticsChecks.areParamsAllowed(origin, name, params)) {
      return;
    }

    AnalyticsChecks.tagOrigin(origin, name, params);

    measurement.logEvent(origin, name, params);
  }

  @Override
  public AnalyticsConnectorHandle registerListener(
      String origin, AnalyticsConnector.AnalyticsConnectorListener listener) {
    Preconditions.checkNotNull(listener);
    if (!AnalyticsChecks.isOriginAllowed(origin)) {
      return null;
    }
    if (hasListener(origin)) {
      return null;
    }

    // Only the "fiam" and "clx" origins get a listener.
    Object listenerObject = null;
    if ("fiam".equals(origin)) {
      listenerObject = new OriginListener(measurement, listener);
    } else if ("clx".equals(origin)) {
      listenerObject = new ClxListener(measurement, listener);
    }

    if (listenerObject != null) {
      listeners.put(origin, listenerObject);
      // The returned handle has no methods of its own. A null return means the origin is not
      // allowed, already has a listener, or is neither fiam nor clx.
      return new AnalyticsConnectorHandle() {};
    }

    return null;
  }
}
