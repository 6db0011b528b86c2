// Stand-in for an AdMob SDK internal (not served): a future's outcome callback.
package com.google.android.gms.internal.ads;

interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable throwable);
}
