// Stand-in for the Google Mobile Ads AdListener: empty callbacks, so subclasses can call super.
package com.google.android.gms.ads;

/**
 * Ad event listener: the load result and the show events.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
