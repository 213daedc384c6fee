// Stand-in for the Google Mobile Ads InterstitialAd: every load answers "no fill", nothing shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial that never loads. A request is answered with error 3 (no fill) on the main
 * looper.
 */
public class h {
    private a listener;

    public h(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void a(c request) {
        final a l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.a(3);
                }
            });
        }
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
