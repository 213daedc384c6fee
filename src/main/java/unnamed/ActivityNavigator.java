/*
 * Replaces the default activity transition with the framework's fade or slide animations.
 * overridePendingTransition only takes effect when it is called right after startActivity or
 * finish on the same activity, so callers must keep that order.
 */
package unnamed;

import android.app.Activity;

/**
 * Screen transitions between the editor and the text screen, using the framework's own animations.
 */
public class ActivityNavigator {

    /** Fades to the screen just started by the given activity. */
    public static void animateTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Slides the finished activity out to the right, revealing the one beneath. */
    public static void afterFinish(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
