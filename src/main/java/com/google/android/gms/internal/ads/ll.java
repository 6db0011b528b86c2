package com.google.android.gms.internal.ads;

import java.util.List;

final class ll implements Runnable {
    final ml a;

    ll(ml parent) {
        this.a = parent;
    }

    @Override
    public final void run() {
        // The check, the flag change and the listener calls share one lock, so the state cannot
        // change between check and notify.
        synchronized (ml.c(this.a)) {
            if (ml.i(this.a) && ml.j(this.a)) {
                ml.e(this.a, false);
                hh0.zze("App went background");
                for (nl listener : (List<nl>) ml.d(this.a)) {
                    try {
                        // A throwing listener is logged and skipped so the remaining listeners are
                        // still called.
                        listener.zza(false);
                    } catch (Exception e) {
                        hh0.zzh("", e);
                    }
                }
            } else {
                hh0.zze("App is still foreground");
            }
        }
    }
}
