// Stand-in for an AdMob SDK internal (not served): the measurement manager interface.
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface IMeasurementManager extends IInterface {
    void send(IObjectWrapper wrapper, IMeasurementCallback measurementCallback) throws RemoteException;
}
