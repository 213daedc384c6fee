package vector.media.couplephotosuit.app.stickerview;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A sticker that draws the drawable it is given. */
public class BitmapSticker extends Sticker {
    private final Drawable drawable;

    public BitmapSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
