// Stand-in for the Google Mobile Ads AdRequest and its builder; it carries nothing.
package com.google.android.gms.ads;

/**
 * An ad request, made by {@link AdRequest.Builder}.
 */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
