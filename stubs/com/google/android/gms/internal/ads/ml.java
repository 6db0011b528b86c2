// Stand-in for an AdMob SDK internal (not served): the app-state holder, with its lock, its two
// conditions for going to the background, the foreground flag and the listeners.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

final class ml {
    private final Object lock = new Object();
    private final List<nl> listeners = new ArrayList<>();
    boolean paused;
    boolean pendingCheck;
    boolean foreground = true;

    static Object c(ml holder) {
        return holder.lock;
    }

    static boolean i(ml holder) {
        return holder.paused;
    }

    static boolean j(ml holder) {
        return holder.pendingCheck;
    }

    static void e(ml holder, boolean foreground) {
        holder.foreground = foreground;
    }

    static List<nl> d(ml holder) {
        return holder.listeners;
    }
}
