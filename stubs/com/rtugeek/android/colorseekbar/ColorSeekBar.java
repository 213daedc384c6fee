// Stand-in for the ColorSeekBar library widget: a working horizontal colour bar with a thumb.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar running black, the hues, then white. Dragging along it picks the colour under the thumb.
 */
public class ColorSeekBar extends View {
    /**
     * The colours are fixed here; the real widget takes its list from attributes or setColorSeeds.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float position;
    private OnColorChangeListener listener;

    /**
     * The attributes go only to View; the real widget reads its bar, thumb and alpha settings from
     * them.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The colour under the thumb, interpolated between the two nearest colours of the bar.
     */
    public int getColor() {
        float scaled = position * (COLORS.length - 1);
        int i = Math.min((int) scaled, COLORS.length - 2);
        float f = scaled - i;
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        return Color.rgb(mix(Color.red(c0), Color.red(c1), f), mix(Color.green(c0), Color.green(c1), f),
                mix(Color.blue(c0), Color.blue(c1), f));
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(new LinearGradient(radius, 0, w - radius, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float half = radius / 2;
        canvas.drawRoundRect(radius, cy - half, getWidth() - radius, cy + half, half, half, barPaint);
        float x = radius + position * (getWidth() - 2 * radius);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, cy, radius, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setColor(Color.GRAY);
        canvas.drawCircle(x, cy, radius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            float p = (event.getX() - radius) / (getWidth() - 2 * radius);
            position = Math.max(0, Math.min(1, p));
            invalidate();
            if (listener != null) {
                // Position is reported in percent along the bar; there is no alpha bar.
                listener.onColorChangeListener(Math.round(position * 100), 0, getColor());
            }
        }
        return true;
    }

    /**
     * Told on each move with the bar position, the alpha bar position and the colour.
     */
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}
