// Stand-in for an AdMob SDK internal (not served): a parent that hands its result holder to the
// callbacks reporting on its future.
package com.google.android.gms.internal.ads;

final class m11 {
    /** Hears whether the future succeeded. */
    interface Holder {
        void r(boolean success);
    }

    private final Holder holder;

    m11(Holder holder) {
        this.holder = holder;
    }

    static Holder b(m11 parent) {
        return parent.holder;
    }
}
