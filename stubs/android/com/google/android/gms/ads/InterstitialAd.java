// Stand-in for Google Mobile Ads (com.google.android.gms.ads.InterstitialAd): loads never fill (no ad
// network here), so there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    /** No ad network to address the unit to. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Answers later on the main thread, as a network load would: no fill. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.NO_FILL);
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows nothing: no load ever succeeds, and an ad that is not loaded is not shown. */
    public void show() {
    }
}
