// Stand-in for the Facebook Audience Network InterstitialAd: every load fails with "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial that never loads. loadAd() is answered with error 1001 (no fill) on the main
 * looper.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Both arguments are dropped here; the real class uses the placement id to request its ads.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onError(InterstitialAd.this, new AdError(1001, "No fill"));
                }
            });
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
