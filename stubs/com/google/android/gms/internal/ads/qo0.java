// Stand-in for an AdMob SDK internal (not served): the measurement manager interface.
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.RemoteException;

public interface qo0 extends IInterface {
    void r2(p3.a_2 wrapper, no0 measurementCallback) throws RemoteException;
}
