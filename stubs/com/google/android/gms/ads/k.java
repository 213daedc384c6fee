// Stand-in for the Google Mobile Ads VideoOptions and its builder; it carries nothing.
package com.google.android.gms.ads;

/**
 * Video options, made by {@link k.a}.
 */
public class k {
    public static class a {
        public k a() {
            return new k();
        }
    }
}
