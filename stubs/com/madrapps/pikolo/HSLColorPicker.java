// Stand-in for the Pikolo HSLColorPicker library widget: a working hue ring picked by touch.
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;

/**
 * A hue ring. Touching it picks the fully saturated colour at the touched angle.
 */
public class HSLColorPicker extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float hue;
    private SimpleColorSelectionListener listener;

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColorSelectionListener(SimpleColorSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ringPaint.setStrokeWidth(Math.min(w, h) / 8f);
        // The sweep starts at 3 o'clock and runs clockwise, the same way as the touch angle.
        ringPaint.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = (Math.min(getWidth(), getHeight()) - ringPaint.getStrokeWidth()) / 2;
        canvas.drawCircle(cx, cy, r, ringPaint);
        double angle = Math.toRadians(hue);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
                ringPaint.getStrokeWidth() / 3, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            double deg = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
            hue = (float) ((deg + 360) % 360);
            invalidate();
            if (listener != null) {
                // Saturation and value are always 1 here, so only pure hues come out; the real
                // Pikolo picker also has saturation and lightness arcs.
                listener.onColorSelected(Color.HSVToColor(new float[]{hue, 1f, 1f}));
            }
        }
        return true;
    }
}
