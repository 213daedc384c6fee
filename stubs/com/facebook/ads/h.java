// Stand-in for the Facebook Audience Network InterstitialAd: every load fails with "no fill".
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial that never loads. a() is answered with error 1001 (no fill) on the main looper.
 */
public class h implements a {
    private k listener;

    public h(Context context, String placementId) {
    }

    public void a(k listener) {
        this.listener = listener;
    }

    public void a() {
        final k l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.a(h.this, new c(1001, "No fill"));
                }
            });
        }
    }

    public boolean b() {
        return false;
    }

    public void c() {
    }
}
