/*
 * Two stateless bitmap transforms that each return a new bitmap and leave the input untouched: one
 * resizes while keeping the aspect ratio, the other redraws a copy with a uniform alpha.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bitmap helpers for the editor's preview layer; the erase screen's BitmapScaler uses fitToScreen.
 */
public class BitmapUtils {

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio. For example, a
     * 2000x1000 bitmap fitted to 1080x1920 comes out 1080x540.
     */
    public static Bitmap fitToScreen(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Rounding can reach zero for a very thin bitmap, and createScaledBitmap rejects a zero
        // size, so each side is kept at one pixel or more.
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Returns a copy of the bitmap drawn at the given alpha, 0 (transparent) to 255 (opaque).
     */
    public static Bitmap applyOpacity(Bitmap bitmap, int alpha) {
        // ARGB_8888 gives the result an alpha channel whatever the source config. Each source
        // pixel's alpha is multiplied by alpha/255 when drawn, so 128 roughly halves it.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
