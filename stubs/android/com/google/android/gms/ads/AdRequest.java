// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): a request that never fills.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code an ad listener hears when no ad is available. */
    static final int NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
