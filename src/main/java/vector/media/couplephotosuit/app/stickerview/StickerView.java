/*
 * Draws stickers after its children and edits the selected one, handling, by touch. At the start
 * of each gesture the sticker's matrix is copied into downMatrix, and every move rebuilds the
 * matrix from that copy. Drag offsets, scale and rotation are therefore totals since the start,
 * not accumulated steps. mode records what the current gesture is doing and decides what ACTION_UP
 * reports: a deletion, the end of a drag, or a tap. Listener calls are skipped while no listener
 * is set.
 */
package vector.media.couplephotosuit.app.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers drawn over its children. One finger drags the touched sticker, two fingers
 * scale and rotate it. The selected sticker shows a border and a delete mark at its top-left
 * corner, unless the view is locked.
 */
public class StickerView extends FrameLayout {

    public interface StickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;

    /**
     * Drawing order: later stickers are drawn on top, and findSticker searches from the end so the
     * topmost hit wins.
     */
    private final List<Sticker> stickers = new ArrayList<Sticker>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float markRadius;
    private final int touchSlop;
    private StickerOperationListener listener;
    private Sticker handling;
    private Sticker lastTapped;
    private long lastTapTime;
    private boolean locked;
    /**
     * Set once the finger travels past the touch slop, which tells a drag from a tap.
     */
    private boolean moved;
    private int mode = NONE;
    private float downX, downY, startDistance, startAngle;
    private float[] pivot;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        markRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        markPaint.setColor(Color.RED);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(StickerOperationListener listener) {
        this.listener = listener;
    }

    /** A locked view ignores touches and hides the selection marks. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Adds the sticker in the middle, scaled to half the view's smaller side, and selects it. */
    public void addSticker(final Sticker sticker) {
        stickers.add(sticker);
        handling = sticker;
        // Before the first layout the width is 0 and place would compute a scale of 0, so placing
        // is posted to run after layout. In that case onStickerAdded fires before the sticker has
        // a position.
        if (getWidth() > 0) {
            place(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    place(sticker);
                }
            });
        }
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Puts the sticker where the selected one is, keeping the selected one's matrix. */
    public void replaceSticker(Sticker sticker) {
        if (handling != null && handling != sticker) {
            sticker.matrix.set(handling.matrix);
            // The new sticker takes the same list index, so it keeps its place in the drawing
            // order.
            stickers.set(stickers.indexOf(handling), sticker);
            handling = sticker;
        }
        invalidate();
    }

    private void place(Sticker sticker) {
        // For a 1080x1920 view and a 400x200 sticker the scale is 540 / 400 = 1.35. That gives
        // 540x270, which is moved to (270, 825) to centre it.
        float scale = Math.min(getWidth(), getHeight()) / 2f
                / Math.max(sticker.getWidth(), sticker.getHeight());
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (handling == null || locked) {
            return;
        }
        float[] c = handling.getMappedCorners();
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[4], c[5],
                c[4], c[5], c[6], c[7], c[6], c[7], c[0], c[1]}, borderPaint);
        // The delete mark sits on the mapped top-left corner, so it follows rotation and scale;
        // onDeleteMark tests the same circle.
        canvas.drawCircle(c[0], c[1], markRadius, markPaint);
        float d = markRadius / 2.5f;
        canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
        canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
    }

    private boolean onDeleteMark(float x, float y) {
        float[] c = handling.getMappedCorners();
        return Math.hypot(x - c[0], y - c[1]) <= markRadius;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = x;
                downY = y;
                // The delete mark is tested before any sticker, so it wins even where it overlaps
                // another sticker.
                if (handling != null && onDeleteMark(x, y)) {
                    mode = DELETE;
                    return true;
                }
                handling = findSticker(x, y);
                invalidate();
                if (handling == null) {
                    mode = NONE;
                    // Returning false for ACTION_DOWN means this gesture sends no more events
                    // here. The selection has already been cleared, so the marks disappear.
                    return false;
                }
                mode = DRAG;
                downMatrix.set(handling.matrix);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom only starts from a drag. A second finger after a zoom has ended, or a third
                // finger, changes nothing.
                if (mode == DRAG) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    startAngle = angle(event);
                    pivot = handling.getMappedCenter();
                    downMatrix.set(handling.matrix);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // moved stays true once set. The offset is the total since touch down, applied
                    // to downMatrix, so the sticker stays under the finger after the slop is
                    // crossed.
                    moved |= Math.hypot(x - downX, y - downY) > touchSlop;
                    if (moved) {
                        handling.matrix.set(downMatrix);
                        handling.matrix.postTranslate(x - downX, y - downY);
                        invalidate();
                    }
                } else if (mode == ZOOM) {
                    // With fingers 200 px apart at 0 degrees moving to 300 px at 30 degrees, the
                    // start matrix is scaled by 1.5 and rotated by 30 degrees about pivot.
                    float scale = distance(event) / startDistance;
                    handling.matrix.set(downMatrix);
                    handling.matrix.postScale(scale, scale, pivot[0], pivot[1]);
                    handling.matrix.postRotate(angle(event) - startAngle, pivot[0], pivot[1]);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // Ending the zoom as one finger lifts stops the remaining finger from
                    // dragging, and its ACTION_UP then reports nothing.
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(handling);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Deletion also needs the finger to lift on the mark, so sliding off the mark
                // cancels it.
                if (mode == DELETE && onDeleteMark(x, y)) {
                    Sticker deleted = handling;
                    stickers.remove(deleted);
                    handling = null;
                    invalidate();
                    if (listener != null) {
                        listener.onStickerDeleted(deleted);
                    }
                } else if (mode == DRAG && moved) {
                    if (listener != null) {
                        listener.onStickerDragFinished(handling);
                    }
                } else if (mode == DRAG) {
                    onTap(handling, event.getEventTime());
                }
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
        }
        return true;
    }

    /** Fires onStickerClicked, plus onStickerDoubleTapped for a quick second tap on it. */
    private void onTap(Sticker sticker, long time) {
        // A double tap needs a second tap on the same sticker within the system double-tap
        // timeout, measured in event time.
        boolean doubleTap = sticker == lastTapped
                && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
        // Clearing lastTapped after a double tap makes a third quick tap start a new pair instead
        // of reporting another double.
        lastTapped = doubleTap ? null : sticker;
        lastTapTime = time;
        if (listener != null) {
            listener.onStickerClicked(sticker);
            if (doubleTap) {
                listener.onStickerDoubleTapped(sticker);
            }
        }
    }
}
