/*
 * Stand-in for Google Mobile Ads (served on Google's Maven only, which is not reachable here). Ad
 * services are not rebuilt: no ad is ever fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    /**
     * Calls back at once with a null status, unlike the SDK, which passes a status object.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(null);
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
