// Stand-in for the Google Mobile Ads VideoOptions and its builder; it carries nothing.
package com.google.android.gms.ads;

/**
 * Video options, made by {@link VideoOptions.Builder}.
 */
public class VideoOptions {
    public static class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
