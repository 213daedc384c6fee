// Stand-in for the Google Mobile Ads VideoController: no video, so no events.
package com.google.android.gms.ads;

/**
 * Video controller of a native ad.
 */
public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    /**
     * Video lifecycle callbacks.
     */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
