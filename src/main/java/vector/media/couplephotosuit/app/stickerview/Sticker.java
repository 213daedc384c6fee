/*
 * Abstract sticker: subclasses supply the drawable, whose intrinsic size sets the box, and
 * StickerView moves the sticker by editing the matrix directly. Drawing, corner and centre
 * mapping, and hit testing all go through that one matrix. They therefore stay consistent as the
 * sticker is dragged, scaled or rotated.
 */
package vector.media.couplephotosuit.app.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

/**
 * Base of a sticker placed on a StickerView: a drawable whose position, scale and rotation are
 * held in a matrix that maps its (0, 0, width, height) box into view coordinates.
 */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();

    /** Draws the drawable in the sticker's box under its matrix, then what a subclass adds over it. */
    public void draw(Canvas canvas) {
        // save and restore keep this matrix from affecting the next sticker drawn on the same
        // canvas.
        canvas.save();
        canvas.concat(matrix);
        // Bounds are reset on each draw because the box comes from the drawable's current
        // intrinsic size.
        getDrawable().setBounds(0, 0, getWidth(), getHeight());
        getDrawable().draw(canvas);
        drawOver(canvas);
        canvas.restore();
    }

    /** Draws over the drawable, in the sticker's own box coordinates. */
    protected void drawOver(Canvas canvas) {
    }

    public abstract Drawable getDrawable();

    public int getWidth() {
        return getDrawable().getIntrinsicWidth();
    }

    public int getHeight() {
        return getDrawable().getIntrinsicHeight();
    }

    /** Corners top-left, top-right, bottom-right, bottom-left as x, y pairs in view coordinates. */
    public float[] getMappedCorners() {
        float[] pts = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    public float[] getMappedCenter() {
        float[] pt = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pt);
        return pt;
    }

    /** Whether the view point (x, y) lies on the sticker. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, counts as no hit.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= getWidth() && pt[1] >= 0 && pt[1] <= getHeight();
    }
}
