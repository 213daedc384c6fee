/*
 * Builds MotionEvents by hand and feeds them straight into a view's dispatchTouchEvent, so the
 * view's own touch handling runs as it would on a device. All events of one gesture share one down
 * time and carry rising event times. idle advances Robolectric's paused main looper so that posted
 * and delayed work runs. solid and imageUri make test images and a file Uri for them. RealMedia is
 * a shadow that, once registered, sends MediaStore bitmap loading back to the framework code.
 */
package vector.media.couplephotosuit.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test helpers: touches sent to a view as Android would, the main looper run forward, and an image
 * file to hand back as a picked photo.
 */
public final class Touch {
    private Touch() {
    }

    /** One finger: down at the first point, moves through the rest, up at the last. */
    public static void swipe(View view, float... xy) {
        // Every event shares down time t, and the event time grows 10 ms per array index. For
        // example, swipe(v, 200,200, 250,225, 300,250) sends DOWN (200,200) at t, MOVE (250,225)
        // at t+20, MOVE (300,250) at t+40 and UP (300,250) at t+60. xy must hold an even count of
        // at least two, or indexing throws.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        // The UP repeats the last point, so it adds no movement beyond the final MOVE.
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length * 10, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
    }

    /**
     * A single point: DOWN and UP at the same place, 20 ms apart, with no MOVE.
     */
    public static void tap(View view, float x, float y) {
        swipe(view, x, y);
    }

    /** Two fingers: from (a, b) apart to (c, d), e.g. spreading to zoom in. */
    public static void pinch(View view, float[] a, float[] b, float[] c, float[] d) {
        // The first finger goes down alone at a and the second joins at b. One MOVE takes both to
        // c and d, the second finger lifts, and then the first lifts at c.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        // Pointer index 1 is packed into the action's index bits, telling the receiver which
        // pointer went down.
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), a, b));
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_MOVE, c, d));
        view.dispatchTouchEvent(two(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, d));
        // Sent at t+50, after the two-pointer events stamped t+20.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
    }

    /**
     * The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
     * edgeFlags 0, source 0 and flags 0.
     */
    private static MotionEvent two(long t, int action, float[] p, float[] q) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids must differ; props[0] keeps the default id 0.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = p[0];
        coords[0].y = p[1];
        coords[1].x = q[0];
        coords[1].y = q[1];
        return MotionEvent.obtain(t, t + 20, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Runs the main looper forward, e.g. past the 500 ms panel animations. */
    public static void idle(long millis) {
        // idleFor moves the looper clock forward by millis and runs every task due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** Writes the bitmap to a PNG file and returns its Uri, like a picked gallery image. */
    public static Uri imageUri(Bitmap bitmap, String name) throws IOException {
        // Written into the app cache directory; a second call with the same name overwrites the
        // file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Robolectric fakes MediaStore.Images.Media.getBitmap with a blank 100x100 bitmap; this runs the real one. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) {
            // directlyOn skips the shadow and calls the framework method by name, so the resolver
            // opens the Uri and the file's own pixels and size come back.
            return Shadow.directlyOn(MediaStore.Images.Media.class, "getBitmap",
                    ClassParameter.from(ContentResolver.class, cr), ClassParameter.from(Uri.class, uri));
        }
    }
}
