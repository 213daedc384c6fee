// Stand-in for the Google Mobile Ads AdRequest and its builder; it carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, made by {@link c.a}.
 */
public class c {
    public static class a {
        public c a() {
            return new c();
        }
    }
}
