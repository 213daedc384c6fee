/*
 * Static fields that pass overlay text, its mode and bitmaps between the app's activities.
 */
package vector.media.couplephotosuit.app.New;

import android.app.Application;
import android.graphics.Bitmap;

public class SharedData extends Application {
    public static String overlayText;
    public static int textMode;
    public static Bitmap compositeBitmap;
    public static Bitmap previewBitmap;
}
