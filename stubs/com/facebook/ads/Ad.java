// Stand-in for the Facebook Audience Network Ad interface.
package com.facebook.ads;

/**
 * An ad, as passed to the {@link InterstitialAdListener} callbacks.
 */
public interface Ad {
}
