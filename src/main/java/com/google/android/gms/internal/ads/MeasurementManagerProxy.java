/*
 * Binder client proxy for the named measurement interface: send packs both arguments into a parcel
 * and issues transaction code 2, surfacing any remote exception.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public final class MeasurementManagerProxy extends BaseProxy implements IMeasurementManager {
    MeasurementManagerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.measurement.IMeasurementManager");
    }

    @Override
    public final void send(IObjectWrapper wrapper, IMeasurementCallback measurementCallback) throws RemoteException {
        // The parcel starts with the interface token, then the wrapper, then the callback, so
        // their order must not change.
        Parcel parcel = obtainAndWriteInterfaceToken();
        Codecs.writeStrongBinder(parcel, wrapper);
        Codecs.writeStrongBinder(parcel, measurementCallback);
        transactAndReadExceptionReturnVoid(2, parcel);
    }
}
