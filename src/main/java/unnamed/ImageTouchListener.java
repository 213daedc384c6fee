/*
 * Touch listener that moves and scales the view it is attached to by changing the view's
 * translation and scale properties. A small state machine keeps the mode between events. The first
 * finger starts a drag, and a second finger switches to a zoom measured against the finger spacing
 * at that moment. Lifting any extra finger stops both until the next gesture starts.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger and pinch-zooms it with two, via its translation and scale.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private int mode = NONE;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Dragging uses raw screen coordinates because the view's own coordinates shift as
                // its translation changes, which would feed the movement back into itself.
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(view, event);
                startScale = view.getScaleX();
                // The starting spacing is a divisor below, so zoom is not entered when it is zero.
                mode = startDistance > 0 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // No dragging until the next gesture, so the view doesn't jump to the remaining finger.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    // Scale is relative to the gesture start: at scale 1.0 with fingers 100 px
                    // apart on screen, spreading them to 150 px gives 1.0 * 150 / 100 = 1.5.
                    float scale = startScale * distance(view, event) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (mode == DRAG) {
                    float x = event.getRawX();
                    float y = event.getRawY();
                    view.setTranslationX(view.getTranslationX() + x - lastX);
                    view.setTranslationY(view.getTranslationY() + y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this listener.
        return true;
    }

    /** Distance between the first two fingers on screen; event points are in the view's scaled space. */
    private static float distance(View view, MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy) * view.getScaleX();
    }
}
