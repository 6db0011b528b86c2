// Stand-in for an AdMob SDK internal (not served): the app-state holder, with its lock, its two
// conditions for going to the background, the foreground flag and the listeners.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

final class AppStateMonitor {
    private final Object lock = new Object();
    private final List<AppStateListener> listeners = new ArrayList<>();
    boolean paused;
    boolean pendingCheck;
    boolean foreground = true;

    static Object getLock(AppStateMonitor holder) {
        return holder.lock;
    }

    static boolean isPaused(AppStateMonitor holder) {
        return holder.paused;
    }

    static boolean isCheckPending(AppStateMonitor holder) {
        return holder.pendingCheck;
    }

    static void setForeground(AppStateMonitor holder, boolean foreground) {
        holder.foreground = foreground;
    }

    static List<AppStateListener> getListeners(AppStateMonitor holder) {
        return holder.listeners;
    }
}
