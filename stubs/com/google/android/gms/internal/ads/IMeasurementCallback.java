// Stand-in for an AdMob SDK internal (not served): the measurement callback interface.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface IMeasurementCallback extends IInterface {
}
