// Stand-in for the Google Mobile Ads AdLoader and its builder: every load answers "no fill".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.j;

/**
 * A native ad loader that never loads. A request is answered with error 3 (no fill) on the main
 * looper.
 */
public class b {
    private final com.google.android.gms.ads.a listener;

    b(com.google.android.gms.ads.a listener) {
        this.listener = listener;
    }

    public void a(c request) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(3);
                }
            });
        }
    }

    public static class a {
        private com.google.android.gms.ads.a listener;

        public a(Context context, String adUnitId) {
        }

        public a a(j.a adListener) {
            return this;
        }

        public a a(com.google.android.gms.ads.formats.c options) {
            return this;
        }

        public a a(com.google.android.gms.ads.a listener) {
            this.listener = listener;
            return this;
        }

        public b a() {
            return new b(listener);
        }
    }
}
