// Stand-in for the Google Mobile Ads NativeAdOptions and its builder; it carries nothing.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * Native ad options, made by {@link NativeAdOptions.Builder}.
 */
public class NativeAdOptions {
    public static class Builder {
        /**
         * The options are dropped, unlike the real builder.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
