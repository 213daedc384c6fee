/*
 * Sticker that lays its text out with a StaticLayout as wide as the drawable's box and draws it
 * over the drawable in box coordinates. setText, setDrawable and setAlignment only store values.
 * The text is laid out again only by updateLayout, which setTypeface also calls. updateLayout
 * needs the drawable set first, since the box comes from it.
 */
package vector.media.couplephotosuit.app.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker that draws text over its drawable. The text is sized to fit the drawable's box and
 * centred vertically in it.
 */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
                context.getResources().getDisplayMetrics());
    }

    @Override
    protected void drawOver(Canvas canvas) {
        if (layout != null) {
            // For a 300 px box and a 120 px layout the text shifts down 90 px. This translate
            // stays inside the save and restore in Sticker.draw.
            canvas.translate(0, (getHeight() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** Changes the font and lays the text out again, as the new font has other metrics. */
    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        updateLayout();
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Lays the text out in the drawable's box, shrinking the text size from the box height until
     * the lines fit its height and no word is wider than the box (down to an 8sp minimum).
     */
    public void updateLayout() {
        int width = getWidth();
        int height = getHeight();
        float size = height;
        do {
            paint.setTextSize(size);
            layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
            // Each pass shrinks the size by 10%: 200, 180, 162 and so on. The condition is checked
            // after shrinking, so the kept layout is the last one built. The loop also ends once
            // the next size would be at or below the minimum.
            size *= 0.9f;
        } while (size > minTextSize && (layout.getHeight() > height || widestWord() > width));
    }

    private float widestWord() {
        float widest = 0;
        // Each word is measured on its own because StaticLayout breaks a word too long for a line,
        // which the height check alone would not catch.
        for (String word : text.split("\\s+")) {
            widest = Math.max(widest, paint.measureText(word));
        }
        return widest;
    }
}
