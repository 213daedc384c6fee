/*
 * Exercises StickerView in a 400 by 400 layout by sending real touch sequences through Touch, then
 * reading sticker positions back through getMappedCenter and getMappedCorners. TextSticker's
 * fitting is checked by reading its private StaticLayout and scanning a drawn bitmap. JUnit makes
 * a new instance for each test method, so every test gets a fresh view. The view tests call
 * layout() before adding stickers, so that positions land in a known frame.
 */
package vector.media.couplephotosuit.app.stickerview;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.StaticLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import vector.media.couplephotosuit.app.Touch;

/** StickerView rules: drag, pinch, delete mark, lock; TextSticker layout. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StickerView view = new StickerView(context);
    private Sticker deleted;

    /**
     * Wraps a one-colour bitmap of w by h in a BitmapSticker.
     */
    private BitmapSticker solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return new BitmapSticker(new BitmapDrawable(context.getResources(), b));
    }

    private void layout() {
        // 400 | 1 << 30 is a MeasureSpec of mode EXACTLY with size 400, the same value as
        // MeasureSpec.makeMeasureSpec(400, EXACTLY).
        view.measure(400 | 1 << 30, 400 | 1 << 30);
        // Placed at the origin, so touch coordinates and canvas pixels match the asserted numbers.
        view.layout(0, 0, 400, 400);
    }

    private Bitmap render() {
        // A fresh ARGB bitmap starts fully transparent, so pixels the view leaves undrawn read as
        // 0.
        Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    /** Drag moves only the touched sticker, a pinch scales and rotates it, the delete mark removes the selection. */
    @Test
    public void dragPinchAndDelete() {
        layout();
        // Only onStickerDeleted keeps anything, to check which sticker the delete mark removed.
        view.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            public void onStickerAdded(Sticker s) { }
            public void onStickerClicked(Sticker s) { }
            public void onStickerDeleted(Sticker s) { deleted = s; }
            public void onStickerDragFinished(Sticker s) { }
            public void onStickerZoomFinished(Sticker s) { }
            public void onStickerDoubleTapped(Sticker s) { }
        });
        BitmapSticker a = solid(100, 100, Color.RED);
        view.addSticker(a);
        // A new sticker starts centred in the 400 by 400 view.
        assertArrayEquals(new float[]{200, 200}, a.getMappedCenter(), 0.01f);
        // A drag from the centre by (+100, +50): the sticker moves by the finger's total travel,
        // so its centre goes from (200, 200) to (300, 250).
        Touch.swipe(view, 200, 200, 250, 225, 300, 250);
        assertArrayEquals(new float[]{300, 250}, a.getMappedCenter(), 0.01f);

        BitmapSticker b = solid(100, 100, Color.BLUE);
        view.addSticker(b);
        // b also starts at (200, 200). The finger lands at (150, 150), which must hit b and not a
        // (now centred at (300, 250)). The drag moves by (-40, -40), giving (160, 160), while a
        // stays put.
        Touch.swipe(view, 150, 150, 130, 130, 110, 110);
        assertArrayEquals(new float[]{160, 160}, b.getMappedCenter(), 0.01f);
        assertArrayEquals(new float[]{300, 250}, a.getMappedCenter(), 0.01f);

        // Fingers 40 apart across a's centre move to 80 apart and turn upright, about the same
        // midpoint (300, 250). So the scale doubles, the turn is 90 degrees and the centre stays
        // fixed.
        Touch.pinch(view, new float[]{280, 250}, new float[]{320, 250}, new float[]{300, 210}, new float[]{300, 290});
        float[] c = a.getMappedCorners();
        assertArrayEquals(new float[]{300, 250}, a.getMappedCenter(), 0.01f);
        // c[0..1] and c[2..3] are two corners of one edge; that edge must be 400 long and, in
        // y-down screen terms, point straight down (atan2 gives 90 degrees).
        assertEquals(400, Math.hypot(c[2] - c[0], c[3] - c[1]), 0.1);
        assertEquals(90, Math.toDegrees(Math.atan2(c[3] - c[1], c[2] - c[0])), 0.1);

        // The first tap must make b the selection again after the pinch on a, and the second, at
        // (60, 60), must land on its delete mark; the removal shows in the count and in the
        // listener.
        Touch.tap(view, 100, 100);
        Touch.tap(view, 60, 60);
        assertEquals(1, view.getStickerCount());
        assertSame(b, deleted);
    }

    /** A locked view ignores touches and draws no border or delete mark. */
    @Test
    public void lockedViewIgnoresTouchesAndHidesMarks() {
        layout();
        BitmapSticker s = solid(100, 100, Color.BLUE);
        view.addSticker(s);
        // Pictures of the view before and after locking; the difference between them is the border
        // and marks.
        Bitmap open = render();
        view.setLocked(true);
        Bitmap locked = render();
        int marks = 0;
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                int p = locked.getPixel(x, y);
                // When locked, only the sticker's own blue and the empty background may appear.
                assertTrue(p == Color.BLUE || p == Color.TRANSPARENT);
                marks += open.getPixel(x, y) != p ? 1 : 0;
            }
        }
        // More than 100 changed pixels proves the unlocked picture really drew marks, so the check
        // above cannot pass just because no marks were drawn at all.
        assertTrue(marks > 100);
        // Both the drag and the tap must be ignored: the centre stays at (200, 200) and nothing is
        // deleted.
        Touch.swipe(view, 200, 200, 250, 250, 300, 300);
        Touch.tap(view, 100, 100);
        assertArrayEquals(new float[]{200, 200}, s.getMappedCenter(), 0.01f);
        assertEquals(1, view.getStickerCount());
    }

    /** updateLayout fits a new, longer text into the box (smaller size, more lines, no word split), drawn centred. */
    @Test
    public void textStickerRelayoutFitsBox() {
        TextSticker t = new TextSticker(context);
        // A transparent 300 by 120 drawable gives the text box its size.
        t.setDrawable(solid(300, 120, Color.TRANSPARENT).getDrawable());
        t.setText("Hi");
        t.updateLayout();
        // layout is a private field read by reflection, so renaming it breaks this test.
        StaticLayout l = ReflectionHelpers.getField(t, "layout");
        float shortSize = l.getPaint().getTextSize();
        // 35 characters repeated three times, 105 in all with the trailing space, which the text
        // check below expects kept.
        String text = "we two together forever and always ".repeat(3);
        t.setText(text);
        t.updateLayout();
        l = ReflectionHelpers.getField(t, "layout");
        assertEquals(text, l.getText().toString());
        // The longer text must shrink below the size chosen for "Hi", wrap to several lines and
        // stay within the 120 px height.
        assertTrue(l.getPaint().getTextSize() < shortSize);
        assertTrue(l.getLineCount() > 1);
        assertTrue(l.getHeight() <= 120);
        // A single 45-letter word cannot wrap between words, so the size has to shrink until the
        // whole word fits the 300 px width on one line.
        t.setText("Pneumonoultramicroscopicsilicovolcanoconiosis");
        t.updateLayout();
        l = ReflectionHelpers.getField(t, "layout");
        assertEquals(1, l.getLineCount());
        assertTrue(l.getLineWidth(0) <= 300);
        Bitmap b = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888);
        t.draw(new Canvas(b));
        // First and last rows holding any painted pixel.
        int top = -1, bottom = -1;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 300; x++) {
                if (b.getPixel(x, y) != 0) {
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
        }
        // The text's vertical middle should sit at 59.5, midway between rows 0 and 119, within 5
        // px.
        assertEquals(59.5f, (top + bottom) / 2f, 5);
    }
}
