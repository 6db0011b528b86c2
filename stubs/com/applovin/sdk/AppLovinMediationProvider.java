// Stand-in for the AppLovin MAX SDK (not served): a request fills with a plain test ad while the
// device is online and fails with a network error while it is offline.
package com.applovin.sdk;

public class AppLovinMediationProvider {
    public static final String MAX = "max";
}
