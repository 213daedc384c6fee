/*
 * Delegates to BitmapUtils.fitToScreen, so the result keeps its aspect ratio and each side is at
 * least one pixel.
 */
package vector.media.couplephotosuit.app.New.Erase;

import android.graphics.Bitmap;

import unnamed.BitmapUtils;

/**
 * Fits the erase screen's source bitmap to the work area.
 */
public class BitmapScaler {

    /** Returns the bitmap fitted inside width x height, keeping its aspect ratio. */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return BitmapUtils.fitToScreen(bitmap, width, height);
    }
}
