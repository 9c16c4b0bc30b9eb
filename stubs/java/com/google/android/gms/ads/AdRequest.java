package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request: it carries nothing, since no ad is served.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
