// Stand-in for the Facebook Audience Network InterstitialAdListener.
package com.facebook.ads;

/**
 * Interstitial events: a(ad) loaded, a(ad, error) failed, b(ad) clicked, c(ad) impression,
 * d(ad) dismissed, e(ad) displayed.
 */
public interface k {
    void a(a ad);

    void a(a ad, c error);

    void b(a ad);

    void c(a ad);

    void d(a ad);

    void e(a ad);
}
