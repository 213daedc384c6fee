// Stand-in for the Google Mobile Ads UnifiedNativeAd: only the getters FrameActivity reads.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * A loaded native ad: a() headline, b() images, c() body, d() icon, e() call to action,
 * f() advertiser, g() star rating, h() store, i() price, j() video controller.
 */
public abstract class j {
    public abstract String a();

    public abstract List<b> b();

    public abstract String c();

    public abstract b d();

    public abstract String e();

    public abstract String f();

    public abstract Double g();

    public abstract String h();

    public abstract String i();

    public abstract com.google.android.gms.ads.j j();

    /**
     * An ad image; a() is its drawable.
     */
    public abstract static class b {
        public abstract Drawable a();
    }

    /**
     * Told when a native ad has loaded.
     */
    public interface a {
        void a(j ad);
    }
}
