package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for the Mobile Ads SDK entry point. Ads are not rebuilt: initialising does nothing
 * and the listener is not called, as no ad network is reached.
 */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // No ad network here.
    }
}
