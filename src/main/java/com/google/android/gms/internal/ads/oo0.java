package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class oo0 extends jk implements qo0 {
    oo0(IBinder iBinder) {
        // This descriptor must match the interface on the service side for transactions to be
        // accepted.
        super(iBinder, "com.google.android.gms.ads.measurement.IMeasurementManager");
    }

    @Override
    public final void r2(p3.a_2 wrapper, no0 measurementCallback) throws RemoteException {
        Parcel parcel = C();
        lk.f(parcel, wrapper);
        lk.f(parcel, measurementCallback);
        // Transaction code 2 carries the wrapper first, then the callback. The receiver reads them
        // in this order.
        I(2, parcel);
    }
}
