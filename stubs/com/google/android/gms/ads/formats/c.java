// Stand-in for the Google Mobile Ads NativeAdOptions and its builder; it carries nothing.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.k;

/**
 * Native ad options, made by {@link c.a}.
 */
public class c {
    public static class a {
        public a a(k videoOptions) {
            return this;
        }

        public c a() {
            return new c();
        }
    }
}
