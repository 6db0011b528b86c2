/*
 * Under the monitor's lock, when AppStateMonitor.isPaused and isCheckPending both return true,
 * marks the app as not foreground and tells every registered listener false; otherwise it only
 * logs that the app is still foreground.
 */
package com.google.android.gms.internal.ads;

final class BackgroundCheck implements Runnable {
    final AppStateMonitor monitor;

    BackgroundCheck(AppStateMonitor parent) {
        this.monitor = parent;
    }

    @Override
    public final void run() {
        synchronized (AppStateMonitor.getLock(this.monitor)) {
            if (AppStateMonitor.isPaused(this.monitor) && AppStateMonitor.isCheckPending(this.monitor)) {
                AppStateMonitor.setForeground(this.monitor, false);
                AdsLog.debug("App went background");
                for (AppStateListener listener : AppStateMonitor.getListeners(this.monitor)) {
                    // Each listener's exception is caught and logged, so one failing listener does
                    // not stop the others from hearing the change.
                    try {
                        listener.onAppStateChanged(false);
                    } catch (Exception e) {
                        AdsLog.warn("", e);
                    }
                }
            } else {
                AdsLog.debug("App is still foreground");
            }
        }
    }
}
