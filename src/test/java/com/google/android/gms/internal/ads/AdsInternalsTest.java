/*
 * Tests three internal ads pieces in isolation under Robolectric. A result callback reports each
 * outcome to a reporter, success as true and failure as false. A background check changes a
 * monitor's foreground flag and notifies its listeners only when two flags are set. A measurement
 * proxy sends a binder transaction that a local Binder records.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsInternalsTest {

    @Test
    public void futureOutcomeReachesTheParentsHolder() {
        List<Boolean> results = new ArrayList<>();
        ReportingCallback callback = new ReportingCallback(new ResultReporter(results::add));
        // Null and non-null results both count as success, and each call adds one entry, so the
        // calls made here give [true, true, false] in order.
        callback.onSuccess(null);
        callback.onSuccess("value");
        callback.onFailure(new RuntimeException());
        assertEquals(Arrays.asList(true, true, false), results);
    }

    @Test
    public void backgroundIsAnnouncedOnlyWhenBothConditionsHold() {
        AppStateMonitor holder = new AppStateMonitor();
        List<Boolean> heard = new ArrayList<>();
        // This listener throws and is registered first; the final assertion shows the next
        // listener is still told.
        AppStateMonitor.getListeners(holder).add(foreground -> {
            throw new IllegalStateException();
        });
        AppStateMonitor.getListeners(holder).add(heard::add);

        holder.paused = true;
        // With paused set but no pending check, the run leaves foreground true and notifies no
        // listener.
        new BackgroundCheck(holder).run();
        assertTrue(holder.foreground);
        assertTrue(heard.isEmpty());

        // paused is still true from before, so both conditions now hold; foreground turns false
        // and listeners hear false once.
        holder.pendingCheck = true;
        new BackgroundCheck(holder).run();
        assertFalse(holder.foreground);
        assertEquals(Arrays.asList(false), heard);
    }

    @Test
    public void measurementManagerSendsTransactionTwo() throws Exception {
        List<Object> seen = new ArrayList<>();
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The transaction fails here unless the proxy wrote this exact interface
                // descriptor.
                data.enforceInterface("com.google.android.gms.ads.measurement.IMeasurementManager");
                seen.add(code);
                // The proxy writes the wrapper's binder and then the callback's binder, and they
                // are read back in that order.
                seen.add(data.readStrongBinder());
                seen.add(data.readStrongBinder());
                reply.writeNoException();
                return true;
            }
        };
        Binder wrapperBinder = new Binder();
        Binder callbackBinder = new Binder();
        IObjectWrapper wrapper = () -> wrapperBinder;
        IMeasurementCallback callback = () -> callbackBinder;

        new MeasurementManagerProxy(service).send(wrapper, callback);
        assertEquals(3, seen.size());
        // send travels as transaction code 2.
        assertEquals(2, seen.get(0));
        assertSame(wrapperBinder, seen.get(1));
        assertSame(callbackBinder, seen.get(2));
    }
}
