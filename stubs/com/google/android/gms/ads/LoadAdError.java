// Stand-in for the AdMob SDK (not served): a request fills with a plain test ad while the device
// is online and fails with a network error while it is offline.
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError networkError() {
        return new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error");
    }

    @Override
    public String toString() {
        return "{ \"Code\": " + code + ", \"Message\": \"" + message + "\" }";
    }
}
