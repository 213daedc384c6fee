/*
 * A TextView that loads a semibold font from the app's assets and sets it with bold style in each
 * constructor, so both inflated and code-built instances show that typeface.
 */
package vector.media.couplephotosuit.app.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconTextView extends TextView {

    public IconTextView(Context context) {
        super(context);
        applyFont();
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        // Builds a new Typeface from the asset file on every call.
        Typeface normalTypeface = Typeface.createFromAsset(getContext().getAssets(), "SourceSansPro-Semibold.otf");
        // An asset face reports no bold style, so asking for BOLD makes the TextView draw
        // synthetic bold on top of the semibold face.
        setTypeface(normalTypeface, Typeface.BOLD);
    }

}
