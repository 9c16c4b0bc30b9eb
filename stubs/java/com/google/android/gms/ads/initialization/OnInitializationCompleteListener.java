package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Mobile Ads initialisation listener (ads are not rebuilt here).
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object initializationStatus);
}
