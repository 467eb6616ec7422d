// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), which needs Google Play services.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to start: this stand-in has no ad network, so every ad load fails with no fill. */
    public static void initialize(Context context, String appId) {
    }
}
