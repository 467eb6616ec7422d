// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner container that stays
// empty (no ad network here, so no fill); usable in XML, any attributes are accepted.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
}
