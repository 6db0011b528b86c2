// Stand-in for an AdMob SDK internal (not served): a parent that hands its result holder to the
// callbacks reporting on its future.
package com.google.android.gms.internal.ads;

final class ResultReporter {
    /** Hears whether the future succeeded. */
    interface Holder {
        void onResult(boolean success);
    }

    private final Holder holder;

    ResultReporter(Holder holder) {
        this.holder = holder;
    }

    static Holder getHolder(ResultReporter parent) {
        return parent.holder;
    }
}
