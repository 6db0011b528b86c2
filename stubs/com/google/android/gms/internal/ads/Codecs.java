// Stand-in for an AdMob SDK internal (not served): parcel helpers.
package com.google.android.gms.internal.ads;

import android.os.IInterface;
import android.os.Parcel;

final class Codecs {
    static void writeStrongBinder(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
