// Stand-in for the Google Mobile Ads VideoController: no video, so no events.
package com.google.android.gms.ads;

/**
 * Video controller of a native ad; b() tells whether the ad has video.
 */
public abstract class j {
    public abstract void a(a callbacks);

    public abstract boolean b();

    /**
     * Video lifecycle callbacks; d() is the end of the video.
     */
    public abstract static class a {
        public void d() {
        }
    }
}
