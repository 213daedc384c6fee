// Stand-in for the Google Mobile Ads NativeAd: only its Image type, which UnifiedNativeAd returns.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Native ad assets.
 */
public abstract class NativeAd {
    /**
     * An ad image.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
