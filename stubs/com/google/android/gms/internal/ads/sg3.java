// Stand-in for an AdMob SDK internal (not served): a future's outcome callback.
package com.google.android.gms.internal.ads;

interface sg3 {
    void a(Object result);

    void b(Throwable throwable);
}
