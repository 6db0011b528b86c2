// Stand-in for an AdMob SDK internal (not served): hears the app going to the background or the
// foreground.
package com.google.android.gms.internal.ads;

interface AppStateListener {
    void onAppStateChanged(boolean foreground);
}
