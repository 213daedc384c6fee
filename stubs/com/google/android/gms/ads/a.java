// Stand-in for the Google Mobile Ads AdListener: empty callbacks, so subclasses can call super.
package com.google.android.gms.ads;

/**
 * Ad event listener. a(int) is the load failure callback; the others are the show events.
 */
public abstract class a {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
