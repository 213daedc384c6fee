/*
 * Exercises EraseActivity's Manual, Auto, Restore and Zoom modes by pressing its buttons and
 * touching its EraseView, then reading pixels from getFinalBitmap. open() loads a 200x100 image
 * through EditActivity's static selectedImage before building the activity. The view fits that
 * image to 320x160, a scale of 1.6, so image column 100 lands at view x 160; all pixel coordinates
 * below are in this fitted space. The fields a and v are replaced by every open() call, so each
 * test calls it first.
 */
package vector.media.couplephotosuit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vector.media.couplephotosuit.app.New.EditActivity;
import vector.media.couplephotosuit.app.New.Erase.EraseActivity;
import vector.media.couplephotosuit.app.New.Erase.EraseView;

/** The erase screen's modes, driven by its buttons and touches on the edit view. */
@RunWith(RobolectricTestRunner.class)
public class EraseActivityTest {
    /**
     * Touches are made OFF px below the point to edit: a swipe at y = 40 + OFF works on row 40,
     * because the brush acts above the finger.
     */
    private static final int OFF = 200;
    /**
     * Differs from Color.RED only in the red channel, 200 against 255, so it separates the default
     * auto threshold from a raised one.
     */
    private static final int DARK = Color.rgb(200, 0, 0);
    private EraseActivity a;
    private EraseView v;

    /** A 200x100 image, halves of two colours, shown fitted to 320x160. */
    private void open(int left, int right) {
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Fills the whole image with the right colour, then paints columns 0 to 99 with the left
        // colour.
        b.eraseColor(right);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                b.setPixel(x, y, left);
            }
        }
        EditActivity.selectedImage = b;
        a = Robolectric.buildActivity(EraseActivity.class).setup().get();
        Touch.idle(100);
        // Child 1 of main_rel is the EraseView; child 0 is the overlay that the Restore test
        // watches.
        v = (EraseView) main().getChildAt(1);
    }

    private ViewGroup main() {
        return a.findViewById(R.id.main_rel);
    }

    private void click(int id) throws InterruptedException {
        a.findViewById(id).performClick();
        // Undo and Redo also get 700 ms of real time before the idle, which the other buttons are
        // not given.
        if (id == R.id.iv_Undo || id == R.id.iv_Redo) {
            Thread.sleep(700);
        }
        Touch.idle(600);
    }

    private int px(int x, int y) {
        return v.getFinalBitmap().getPixel(x, y);
    }

    /** Manual erase clears the brush around the point offset above the finger; undo and redo step one stroke. */
    @Test
    public void manualEraseUndoRedo() throws Exception {
        open(Color.RED, Color.BLUE);
        // 320 is the 200 px width scaled by 1.6.
        assertEquals(320, v.getFinalBitmap().getWidth());
        click(R.id.iv_Manual);
        Touch.swipe(v, 60, 40 + OFF, 100, 40 + OFF);
        // The swipe runs from x 60 to 100 on row 40. (80,60) is cleared too, so the brush reaches
        // 20 px; (80,75) keeps red, so it stops short of 35 px.
        assertEquals(0, Color.alpha(px(80, 40)));
        assertEquals(0, Color.alpha(px(80, 60)));
        assertEquals(Color.RED, px(80, 75));
        assertEquals(Color.BLUE, px(250, 40));
        Touch.tap(v, 250, 120 + OFF);
        assertEquals(0, Color.alpha(px(250, 120)));

        // The first undo takes back only the later tap; the swipe stays erased until the second
        // undo.
        click(R.id.iv_Undo);
        assertEquals(Color.BLUE, px(250, 120));
        assertEquals(0, Color.alpha(px(80, 40)));
        click(R.id.iv_Undo);
        assertEquals(Color.RED, px(80, 40));
        // Redo brings back one stroke, the swipe, and leaves the tap undone, so (250,120) stays
        // blue.
        click(R.id.iv_Redo);
        assertEquals(0, Color.alpha(px(80, 40)));
        assertEquals(Color.BLUE, px(250, 120));
    }

    /** Restore brushes the original back where erased; the overlay shows in Restore only. */
    @Test
    public void restoreBringsBackOriginal() throws Exception {
        open(Color.RED, Color.BLUE);
        View overlay = main().getChildAt(0);
        assertEquals(View.GONE, overlay.getVisibility());
        click(R.id.iv_Manual);
        Touch.swipe(v, 60, 40 + OFF, 120, 40 + OFF);
        click(R.id.iv_Restore);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Restore at x 70 brings back red there, while x 130, 60 px away, stays cleared.
        Touch.tap(v, 70, 40 + OFF);
        assertEquals(Color.RED, px(70, 40));
        assertEquals(0, Color.alpha(px(130, 40)));
        click(R.id.iv_Auto);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Auto erase clears colours within the threshold of the touched one inside the brush; the bar sets the threshold. */
    @Test
    public void autoEraseByThreshold() throws Exception {
        open(Color.RED, DARK);
        click(R.id.iv_Auto);
        // x 150 lies on the red half, which ends at 160. Red at 140 is cleared, but DARK at 170
        // stays under the default threshold. (150,90), 50 px below, is outside the brush.
        Touch.tap(v, 150, 40 + OFF);
        assertEquals(0, Color.alpha(px(140, 40)));
        assertEquals(DARK, px(170, 40));
        assertEquals(Color.RED, px(150, 90));
        ((SeekBar) a.findViewById(R.id.threshold_seekbar)).setProgress(50);
        // After the bar is raised to 50, DARK at (170,120) is cleared too, while the DARK pixel on
        // row 40 stays as it was.
        Touch.tap(v, 150, 120 + OFF);
        assertEquals(0, Color.alpha(px(170, 120)));
        assertEquals(DARK, px(170, 40));
    }

    /** Zoom leaves touches on the image alone and drags the work area; Back opens EditActivity and finishes. */
    @Test
    public void zoomDragsAreaAndBackReturns() throws Exception {
        open(Color.RED, Color.BLUE);
        click(R.id.iv_Manual);
        click(R.id.iv_Zoom);
        // A copy is compared, so the check holds whatever object getFinalBitmap returns after the
        // drag.
        Bitmap before = v.getFinalBitmap().copy(Bitmap.Config.ARGB_8888, false);
        ViewGroup rel = main();
        float cx = rel.getWidth() / 2f;
        float cy = rel.getHeight() / 2f;
        // With Zoom on, a drag on main_rel translates main_rel itself by the drag's (40,30) and
        // changes no pixels.
        Touch.swipe(rel, cx, cy, cx + 40, cy + 30);
        assertEquals(40f, rel.getTranslationX(), 0.01f);
        assertEquals(30f, rel.getTranslationY(), 0.01f);
        assertTrue(v.getFinalBitmap().sameAs(before));

        click(R.id.iv_Back);
        assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
