/*
 * Edits a mutable ARGB copy of the set bitmap through a Canvas. Mode 4 paints original pixels back
 * through a shader. Mode 2 clears brush-circle pixels close to the colour under the first touch,
 * and the other editing modes clear pixels along the stroke. Each gesture copies the bitmap at
 * touch down and pushes that copy onto the undo stack when the finger lifts. Undo and redo swap
 * whole bitmaps between two stacks of at most ten each. setImageBitmap must run before editing or
 * setMODE(5), since both rely on the bitmap it stores.
 */
package vector.media.couplephotosuit.app.New.Erase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;

import unnamed.BitmapUtils;

/**
 * The erase screen's image: erases (manual brush or by colour) and restores pixels of the bitmap
 * it shows, with undo and redo. Mode 5 is a passive overlay showing the original faded.
 * The bitmap is shown unscaled at (0,0), so view coordinates are bitmap pixel coordinates.
 */
public class EraseView extends ImageView {
    private static final int MAX_STEPS = 10;
    /** The latest original, shared with the mode-5 overlay, which gets no bitmap of its own. */
    private static Bitmap original;

    private final ArrayDeque<Bitmap> undoStack = new ArrayDeque<>();
    private final ArrayDeque<Bitmap> redoStack = new ArrayDeque<>();
    private final Paint erasePaint = brushPaint();
    private final Paint restorePaint = brushPaint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap working;
    private Canvas canvas;
    /**
     * Copy taken at touch down. While it is non-null a gesture is in progress, which onDraw uses
     * to show the brush marks.
     */
    private Bitmap before;
    private int mode;
    private boolean editing;
    private int offset;
    private int radius;
    private int threshold;
    /**
     * Pixel colour under the brush at touch down, used by colour erase for the whole gesture. It
     * is 0 when the touch starts outside the bitmap.
     */
    private int refColor;
    private float lastX;
    private float lastY;
    private float fingerX;
    private float fingerY;

    public EraseView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        // CLEAR makes stroke pixels fully transparent. SRC with the original's shader, set in
        // setImageBitmap, copies the original's pixels back in at the same coordinates.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.RED);
    }

    private static Paint brushPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Static, so every EraseView sees the bitmap most recently set on any of them.
        original = bm;
        restorePaint.setShader(new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        undoStack.clear();
        redoStack.clear();
        // Edits go to a copy, so the original stays intact for the restore shader and the mode-5
        // overlay.
        setWorking(bm.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** Shows bm at its pixel size, whatever the screen density. */
    private void show(Bitmap bm) {
        // Without DENSITY_NONE the ImageView would scale the bitmap by screen density, and touch
        // coordinates would no longer match pixels.
        bm.setDensity(Bitmap.DENSITY_NONE);
        super.setImageBitmap(bm);
    }

    private void setWorking(Bitmap bm) {
        working = bm;
        canvas = new Canvas(bm);
        show(bm);
    }

    public void setMODE(int mode) {
        this.mode = mode;
        // Only the displayed bitmap changes here. working keeps its edits but is not shown again
        // until setWorking runs, through undo, redo or a new image.
        if (mode == 5) {
            show(BitmapUtils.applyOpacity(original, 90));
        }
    }

    /** True lets the view take touches to edit; false leaves them to the parent (zoom). */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editing || mode == 0 || mode == 5 || working == null) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        // The brush sits offset px above the finger.
        float x = fingerX;
        // With offset 100, a finger at y 500 edits row 400, which leaves the brushed area visible
        // above the fingertip.
        float y = fingerY - offset;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The snapshot is taken before the first stroke, so one undo returns to the state
                // before the whole gesture.
                before = working.copy(Bitmap.Config.ARGB_8888, true);
                int px = (int) x;
                int py = (int) y;
                // Outside the bitmap refColor becomes 0, and its zero alpha makes colour erase
                // skip the entire gesture.
                refColor = px >= 0 && py >= 0 && px < working.getWidth() && py < working.getHeight()
                        ? working.getPixel(px, py) : 0;
                lastX = x;
                lastY = y;
                apply(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                apply(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelled gestures are recorded too, since their strokes are already in the
                // bitmap. A new edit clears redo because those states no longer follow from it.
                push(undoStack, before);
                redoStack.clear();
                before = null;
                break;
        }
        invalidate();
        return true;
    }

    private void apply(float x, float y) {
        if (mode == 2) {
            autoErase((int) x, (int) y);
        } else {
            Paint paint = mode == 4 ? restorePaint : erasePaint;
            paint.setStrokeWidth(2 * radius);
            canvas.drawLine(lastX, lastY, x, y, paint);
            // When the brush has not moved, as at touch down, a point is drawn explicitly so a tap
            // still marks a round spot.
            if (lastX == x && lastY == y) {
                canvas.drawPoint(x, y, paint);
            }
        }
        lastX = x;
        lastY = y;
    }

    /** Clears the pixels in the brush circle whose colour is within threshold of refColor. */
    private void autoErase(int cx, int cy) {
        if (Color.alpha(refColor) == 0) {
            return;
        }
        int left = Math.max(0, cx - radius);
        int top = Math.max(0, cy - radius);
        int w = Math.min(working.getWidth(), cx + radius + 1) - left;
        int h = Math.min(working.getHeight(), cy + radius + 1) - top;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        working.getPixels(pixels, 0, w, left, top, w, h);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int dx = left + i - cx;
                int dy = top + j - cy;
                int c = pixels[j * w + i];
                // A pixel is cleared when it lies inside the circle and each of red, green and
                // blue differs from the reference by at most threshold; alpha is not compared.
                // With a reference red of 200 and threshold 30, reds from 170 to 230 pass.
                if (dx * dx + dy * dy <= radius * radius
                        && Math.abs(Color.red(c) - Color.red(refColor)) <= threshold
                        && Math.abs(Color.green(c) - Color.green(refColor)) <= threshold
                        && Math.abs(Color.blue(c) - Color.blue(refColor)) <= threshold) {
                    pixels[j * w + i] = Color.TRANSPARENT;
                }
            }
        }
        working.setPixels(pixels, 0, w, left, top, w, h);
    }

    /**
     * The newest entry goes on top. Once the stack holds more than MAX_STEPS, the oldest entry at
     * the bottom is dropped, so an eleventh push loses the first.
     */
    private static void push(ArrayDeque<Bitmap> stack, Bitmap bm) {
        stack.push(bm);
        if (stack.size() > MAX_STEPS) {
            stack.removeLast();
        }
    }

    public void undo() {
        step(undoStack, redoStack);
    }

    public void redo() {
        step(redoStack, undoStack);
    }

    /** Moves the current bitmap onto to and shows the top of from. */
    private void step(ArrayDeque<Bitmap> from, ArrayDeque<Bitmap> to) {
        if (from.isEmpty()) {
            return;
        }
        push(to, working);
        setWorking(from.pop());
        invalidate();
    }

    public Bitmap getFinalBitmap() {
        return working;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        // Marks show only during a gesture: the brush circle sits at the offset brush point, and a
        // small dot sits at the finger.
        if (before != null) {
            c.drawCircle(lastX, lastY, radius, markPaint);
            c.drawCircle(fingerX, fingerY, 6, markPaint);
        }
    }
}
