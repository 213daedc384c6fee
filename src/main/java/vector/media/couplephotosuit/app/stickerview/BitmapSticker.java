/*
 * Sticker whose drawable is fixed at construction, so its box is the drawable's intrinsic size and
 * nothing is drawn over it.
 */
package vector.media.couplephotosuit.app.stickerview;

import android.graphics.drawable.Drawable;

/** A sticker that draws the drawable it is given. */
public class BitmapSticker extends Sticker {
    private final Drawable drawable;

    public BitmapSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
